/*
 * Replays a delayed view creation. When run, it empties the frame, then adds the view that the
 * helper's lifecycle delegate creates from the stored inflater, parent and saved state.
 */
package com.orange;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.dynamic.DeferredLifecycleHelper;
import com.google.android.gms.dynamic.LifecycleDelegate;

public final class DeferredViewCreator implements ViewCreator {

    public final DeferredLifecycleHelper helper;
    public final FrameLayout container;
    public final LayoutInflater inflater;
    public final ViewGroup parent;
    public final Bundle savedState;

    public DeferredViewCreator(
            DeferredLifecycleHelper helper,
            FrameLayout previewContainer,
            LayoutInflater layoutInflater,
            ViewGroup viewGroup,
            Bundle bundle) {
        this.helper = helper;
        this.container = previewContainer;
        this.inflater = layoutInflater;
        this.parent = viewGroup;
        this.savedState = bundle;
    }

    @Override
    public final int getState() {
        return 2;
    }

    @Override
    public final void inflateView() {
        final ViewGroup cont = this.container;
        // Clearing first keeps repeated runs from stacking several views in the frame.
        cont.removeAllViews();
        final DeferredLifecycleHelper helper = this.helper;
        // The delegate must exist by the time this runs, since it is used without a null check.
        final LifecycleDelegate delegate = helper.getDelegate();
        final Bundle bundle = this.savedState;
        final View view = delegate.onCreateView(this.inflater, this.parent, bundle);
        cont.addView(view);
    }
}

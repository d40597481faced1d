/*
 * Waits for the view of one given fragment to be created, then unregisters itself and passes that
 * view and the frame layout to FragmentStateAdapter.a. Callbacks for other fragments are ignored,
 * because the check compares references and not equality.
 */
package com.orange;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager2.adapter.FragmentStateAdapter;

public final class FragmentViewAttacher extends FragmentManager.FragmentLifecycleCallbacks {
    public final FragmentStateAdapter adapter;
    public final Fragment fragment;
    public final FrameLayout layout;

    public FragmentViewAttacher(FragmentStateAdapter fragmentStateAdapter, Fragment fragment, FrameLayout frameLayout) {
        this.adapter = fragmentStateAdapter;
        this.fragment = fragment;
        this.layout = frameLayout;
    }

    @Override
    public final void onFragmentViewCreated(FragmentManager fragmentManager, Fragment fragment, View view, Bundle bundle) {
        if (fragment == this.fragment) {
            // Unregistering first makes this a one-shot callback, so later view creations of the
            // same fragment are not handled.
            fragmentManager.unregisterFragmentLifecycleCallbacks(this);
            this.adapter.getClass();
            FragmentStateAdapter.a(view, this.layout);
        }
    }
}

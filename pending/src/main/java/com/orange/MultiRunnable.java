/*
 * Packs several small fragment and view actions into one Runnable, so each can be posted without
 * its own class. kind picks the action and target is cast to the type that action needs. Kinds 0
 * to 4 have their own cases, and every other value takes the ListFragment branch, so pairing a
 * kind with the wrong target throws ClassCastException.
 */
package com.orange;

import android.view.View;
import android.view.ViewGroup;

import androidx.core.os.CancellationSignal;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.ListFragment;

import java.util.ArrayList;

public final class MultiRunnable implements Runnable {

    public final int kind;
    public final Object target;

    public MultiRunnable(final Object fragmentObj, final int i) {
        this.kind = i;
        this.target = fragmentObj;
    }

    @Override
    public final void run() {
        final int kind = this.kind;
        final Object target = this.target;
        switch (kind) {
            case 0: {
                final TransitionRecord record = (TransitionRecord) target;
                final Object subject = record.subject;
                final AnimationInfo info = ((Fragment) subject).K;
                // Acts only while an animating view is still recorded, and clears it before
                // reporting, so the completion callback fires once even if this runs again.
                if ((info == null ? null : info.animatingAway) != null) {
                    ((Fragment) subject).c().animatingAway = null;
                    final FragmentTransitionCallback callback = (FragmentTransitionCallback) record.callback;
                    final Fragment fragment = (Fragment) record.subject;
                    callback.onComplete(fragment, (CancellationSignal) record.signal);
                }
                return;
            }
            case 1: {
                final TransitionRecord pending = (TransitionRecord) target;
                // The view's transition on its container is ended before the listener hears of it.
                pending.container.endViewTransition((View) pending.subject);
                ((TransitionEndListener) pending.callback).onTransitionEnd();
                return;
            }
            case 2: {
                final DialogFragment dialog = (DialogFragment) target;
                dialog.e0.onDismiss(dialog.m0);
                return;
            }
            case 3:
                ((FragmentManager) target).z(true);
                return;
            case 4:
                final ArrayList list = (ArrayList) target;
                // 4 is the value of View.INVISIBLE.
                TransitionHelper.setViewVisibility(list, 4);
                return;
            // Reached for kind 5 and for any other value outside 0 to 4.
            default:
                final ViewGroup listContainer = ((ListFragment) target).f0;
                listContainer.focusableViewAvailable(listContainer);
        }
    }
}

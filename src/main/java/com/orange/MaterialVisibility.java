/*
 * Base for Material visibility transitions that combine a required primary animator provider with
 * an optional secondary one. Both are asked for an appear or disappear animator for the same view,
 * and the results are played together in one set.
 */
package com.orange;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.transition.Visibility;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.google.android.material.animation.AnimationUtils;
import com.google.android.material.animation.AnimatorSetCompat;
import com.google.android.material.transition.platform.VisibilityAnimatorProvider;

import java.util.ArrayList;

public abstract class MaterialVisibility extends Visibility {

    public final VisibilityAnimatorProvider primaryProvider;

    /**
     * Not final, so the secondary provider can be swapped or cleared after construction; null
     * means only the primary is used.
     */
    public VisibilityAnimatorProvider secondaryProvider;

    public MaterialVisibility(
            VisibilityAnimatorProvider primaryAnimatorProvider,
            VisibilityAnimatorProvider secondaryAnimatorProvider) {
        this.primaryProvider = primaryAnimatorProvider;
        this.secondaryProvider = secondaryAnimatorProvider;
        // Sets a default interpolator; a later setInterpolator call replaces it.
        setInterpolator(AnimationUtils.FAST_OUT_SLOW_IN_INTERPOLATOR);
    }

    /**
     * Create an {@link AnimatorSet} for APPEAR by mixing primary and (optional) secondary providers,
     * or an {@link AnimatorSet} for DISAPPEAR mixing primary and (optional) secondary providers.
     */
    public final AnimatorSet createAnimator(ViewGroup sceneRoot, View view, boolean isAppearing) {
        AnimatorSet animatorSet = new AnimatorSet();
        ArrayList<Animator> animators = new ArrayList();
        Animator primaryAnimator = isAppearing
                ? primaryProvider.createAppear(sceneRoot, view)
                : primaryProvider.createDisappear(sceneRoot, view);
        // A provider may return null, which is skipped; if both do, the set is returned empty.
        if (primaryAnimator != null) {
            animators.add(primaryAnimator);
        }
        if (secondaryProvider != null) {
            Animator secondaryAnimator = isAppearing
                    ? secondaryProvider.createAppear(sceneRoot, view)
                    : secondaryProvider.createDisappear(sceneRoot, view);
            if (secondaryAnimator != null) {
                animators.add(secondaryAnimator);
            }
        }
        // Playing together starts all animators at once rather than in sequence.
        AnimatorSetCompat.playTogether(animatorSet, animators);
        return animatorSet;
    }

    @NonNull
    public VisibilityAnimatorProvider getPrimaryAnimatorProvider() {
        return primaryProvider;
    }
}

/*
 * Chooses the animation a fragment plays on entry or exit and wraps it as either an Animation or
 * an Animator, or returns null for none. The fragment's own onCreateAnimation, then
 * onCreateAnimator, get the first chance. Only when both return null does the method load the
 * resource id picked from the fragment's animation info, or a default chosen by the transition
 * value.
 */
package com.orange;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.content.res.Resources;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.fragment.R;
import androidx.fragment.app.Fragment;

public abstract class FragmentAnimator {
  public static AnimationWrapper createAnimation(
      Context context,
      Fragment fragment,
      boolean skipAnimator,
      boolean nextTransition) {
    FragmentAnimationInfo info = fragment.K;
    int transition = info == null ? 0 : info.transition;
    int frameworkAnim;
    // nextTransition picks the pop pair and skipAnimator picks enter over exit. With no info,
    // every choice is 0.
    if (nextTransition) {
      if (skipAnimator) {
        frameworkAnim = info != null ? info.popEnterAnim : 0;
      } else {
        frameworkAnim = info != null ? info.popExitAnim : 0;
      }
    } else if (skipAnimator) {
      frameworkAnim = info != null ? info.enterAnim : 0;
    } else {
      frameworkAnim = info != null ? info.exitAnim : 0;
    }
    fragment.u(0, 0, 0, 0);
    ViewGroup container = fragment.G;
    // This runs before the layout-transition check, so the tag is cleared even when the method
    // returns null.
    if (container != null) {
      int tagId = R.id.visible_removing_fragment_view_tag;
      if (container.getTag(tagId) != null) {
        fragment.G.setTag(tagId, null);
      }
    }
    container = fragment.G;
    // A container with a LayoutTransition gets no animation at all, and the fragment's hooks are
    // not called.
    if (container != null && container.getLayoutTransition() != null) {
      return null;
    }

    Animation anim = fragment.onCreateAnimation(transition, skipAnimator, frameworkAnim);
    if (anim != null) {
      return new AnimationWrapper(anim);
    }

    Animator animator = fragment.onCreateAnimator(transition, skipAnimator, frameworkAnim);
    if (animator != null) {
      return new AnimationWrapper(animator);
    }

    // A default applies only when no resource was found and a transition is set. For example,
    // transition 8194 with skipAnimator false gives fragment_close_exit, and an unlisted
    // transition gives -1.
    if (frameworkAnim == 0 && transition != 0) {
      if (transition == 4097) {
        frameworkAnim = skipAnimator ? R.animator.fragment_open_enter : R.animator.fragment_open_exit;
      } else if (transition == 8194) {
        frameworkAnim = skipAnimator ? R.animator.fragment_close_enter : R.animator.fragment_close_exit;
      } else if (transition == 4099) {
        frameworkAnim = skipAnimator ? R.animator.fragment_fade_enter : R.animator.fragment_fade_exit;
      } else {
        frameworkAnim = -1;
      }
    }

    if (frameworkAnim != 0) {
      // The resource type picks the first loader: anim resources try AnimationUtils first, and any
      // other type goes straight to AnimatorInflater.
      boolean isAnimResource = "anim".equals(context.getResources().getResourceTypeName(frameworkAnim));
      boolean fallback = false;
      if (isAnimResource) {
        try {
          anim = AnimationUtils.loadAnimation(context, frameworkAnim);
          if (anim != null) {
            return new AnimationWrapper(anim);
          }
          fallback = true;
        } catch (Resources.NotFoundException nfe) {
          throw nfe;
        } catch (RuntimeException e) {
          // Fall through and try loading it as an Animator.
        }
      }

      // If an anim resource loaded as null, the Animator attempt is skipped and the method returns
      // null.
      if (!fallback) {
        try {
          animator = AnimatorInflater.loadAnimator(context, frameworkAnim);
          if (animator != null) {
            return new AnimationWrapper(animator);
          }
        } catch (RuntimeException e) {
          // A failure on an anim resource is rethrown; any other type is retried as an Animation.
          if (isAnimResource) {
            throw e;
          }
          anim = AnimationUtils.loadAnimation(context, frameworkAnim);
          if (anim != null) {
            return new AnimationWrapper(anim);
          }
        }
      }
    }

    return null;
  }
}

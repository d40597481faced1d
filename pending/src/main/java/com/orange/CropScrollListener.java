/*
 * Turns wheel scroll events into actions on the fragment's i0 object. Each scroll delta becomes a
 * zoom step, the start of a scroll calls cancelAllAnimations, and the end of a scroll calls
 * setImageToWrapCropBounds.
 */
package com.orange;

import com.yalantis.ucrop.UCropFragment;
import com.yalantis.ucrop.view.widget.HorizontalProgressWheelView;

public final class CropScrollListener implements HorizontalProgressWheelView.ScrollingListener {
    public final UCropFragment fragment;

    public CropScrollListener(UCropFragment uCropFragment) {
        fragment = uCropFragment;
    }

    @Override // com.yalantis.ucrop.view.widget.HorizontalProgressWheelView.ScrollingListener
    public final void onScroll(float f, float f2) {
        UCropFragment uCropFragment = fragment;
        // The step is the scale range divided by 15000, times the delta. With min 1 and max 4, a
        // delta of 50 adds 0.01 to the current scale. Positive deltas go to zoomInImage; zero or
        // negative deltas go to zoomOutImage.
        if (f > 0.0f) {
            uCropFragment.i0.zoomInImage(uCropFragment.i0.getCurrentScale() + ((uCropFragment.i0.getMaxScale() - uCropFragment.i0.getMinScale()) / 15000.0f) * f);
        } else {
            uCropFragment.i0.zoomOutImage(uCropFragment.i0.getCurrentScale() + ((uCropFragment.i0.getMaxScale() - uCropFragment.i0.getMinScale()) / 15000.0f) * f);
        }
    }

    @Override // com.yalantis.ucrop.view.widget.HorizontalProgressWheelView.ScrollingListener
    public final void onScrollEnd() {
        fragment.i0.setImageToWrapCropBounds();
    }

    @Override // com.yalantis.ucrop.view.widget.HorizontalProgressWheelView.ScrollingListener
    public final void onScrollStart() {
        fragment.i0.cancelAllAnimations();
    }
}

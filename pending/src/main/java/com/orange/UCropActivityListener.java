/*
 * Keeps a uCrop activity's controls in step with its TransformImageView, writing rotation and
 * scale to the activity's text views and managing the load outcome. A successful load shows the
 * crop view and unblocks input. A failed load ends the activity with the error as its result.
 */
package com.orange;

import android.view.animation.AccelerateInterpolator;
import android.widget.TextView;

import com.yalantis.ucrop.UCropActivity;
import com.yalantis.ucrop.view.TransformImageView;

import java.util.Locale;

public final class UCropActivityListener implements TransformImageView.TransformImageListener {
    public final UCropActivity activity;

    public UCropActivityListener(UCropActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRotate(float currentAngle) {
        // The angle text view may be absent, so it is null-checked before writing.
        TextView angleText = activity.mTextViewRotateAngle;
        if (angleText != null) {
            // One decimal in the default locale, e.g. 12.345 becomes "12.3°".
            angleText.setText(String.format(Locale.getDefault(), "%.1f\u00b0", currentAngle));
        }
    }

    @Override
    public void onScale(float currentScale) {
        TextView scaleText = activity.mTextViewScalePercent;
        if (scaleText != null) {
            // The cast truncates, so a scale of 1.259 shows "125%" and 0.999 shows "99%".
            scaleText.setText(String.format(Locale.getDefault(), "%d%%", (int) (currentScale * 100)));
        }
    }

    @Override
    public void onLoadComplete() {
        // Fades the crop view in over 300 ms.
        activity.mUCropView.animate().alpha(1).setDuration(300).setInterpolator(new AccelerateInterpolator());
        activity.mBlockingView.setClickable(false);
        activity.mShowLoader = false;
        // Rebuilds the options menu now that mShowLoader has changed.
        activity.supportInvalidateOptionsMenu();
    }

    @Override
    public void onLoadFailure(Exception e) {
        // The error result is set before finish(), so it is recorded before the activity closes.
        activity.setResultError(e);
        activity.finish();
    }
}

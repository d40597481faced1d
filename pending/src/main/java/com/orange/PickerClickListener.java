/*
 * One click listener for a MaterialDatePicker, with behaviour chosen by kind. Kind 0 hands the
 * picker's selection to every positive listener in r0 and then dismisses. Kind 1 forwards the
 * clicked view to every click listener in s0 and then dismisses. Any other kind sets H0 enabled
 * from w0.isSelectionComplete(), toggles F0, then calls B with F0 and then z.
 */
package com.orange;

import android.view.View;

import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener;

import java.util.Iterator;

public final class PickerClickListener implements View.OnClickListener {
    public final int kind;
    public final MaterialDatePicker picker;

    public PickerClickListener(MaterialDatePicker materialDatePicker, int kind) {
        this.kind = kind;
        this.picker = materialDatePicker;
    }

    @Override
    public final void onClick(View view) {
        int kind = this.kind;
        MaterialDatePicker materialDatePicker = this.picker;
        switch (kind) {
            case 0:
                Iterator positiveListeners = materialDatePicker.r0.iterator();
                // getSelection is read once per listener, and every listener runs before dismiss.
                while (positiveListeners.hasNext()) {
                    ((MaterialPickerOnPositiveButtonClickListener) positiveListeners.next()).onPositiveButtonClick(materialDatePicker.getSelection());
                }
                materialDatePicker.dismiss();
                return;
            case 1:
                Iterator negativeListeners = materialDatePicker.s0.iterator();
                while (negativeListeners.hasNext()) {
                    ((View.OnClickListener) negativeListeners.next()).onClick(view);
                }
                materialDatePicker.dismiss();
                return;
            default:
                materialDatePicker.H0.setEnabled(materialDatePicker.w0.isSelectionComplete());
                materialDatePicker.F0.toggle();
                materialDatePicker.B(materialDatePicker.F0);
                materialDatePicker.z();
                return;
        }
    }
}

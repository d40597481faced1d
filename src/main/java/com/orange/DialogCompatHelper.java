/*
 * Static helper that looks up a dialog's view by id through Dialog.requireViewById, cast to the
 * caller's view type.
 */
package com.orange;

import android.app.Dialog;
import android.view.View;

import androidx.annotation.DoNotInline;

public abstract class DialogCompatHelper {

    @DoNotInline
    public static <T extends View> T requireViewById(Dialog dialog, int id) {
        return (T)dialog.requireViewById(id);
    }
}

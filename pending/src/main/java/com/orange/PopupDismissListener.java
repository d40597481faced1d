/*
 * Passes a PopupWindow dismissal straight on to the held MenuPopupHelper's onDismiss.
 */
package com.orange;

import android.widget.PopupWindow;

import androidx.appcompat.view.menu.MenuPopupHelper;

public final class PopupDismissListener implements PopupWindow.OnDismissListener {
    public final MenuPopupHelper helper;

    public PopupDismissListener(MenuPopupHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void onDismiss() {
        helper.onDismiss();
    }
}

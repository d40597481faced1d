/*
 * Shows and hides a dialog with one line of text for JavaScript, under the module name
 * "BackgroundUpdate". setBackground and clearBackground each take the current activity and post
 * showBackground or hideBackground to that activity's UI thread. Both helpers work on the one
 * static dialog field.
 */
package com.mellarel.app.mysanofi_workplace.BackgroundUpdate;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.mellarel.app.mysanofi_workplace.R;

public class BackgroundUpdateModule extends ReactContextBaseJavaModule {

    /**
     * A single static dialog shared across instances; showing again dismisses the earlier one
     * before replacing the reference.
     */
    private static Dialog dialog;

    public BackgroundUpdateModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    private static void showBackground(Activity activity, String mes) {
        if (activity.isFinishing()) {
            return;
        }

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        // The style and layout are app resources, and the message goes into the view with id title
        // inside that layout.
        dialog = new Dialog(activity, R.style.background_update);

        dialog.setContentView(R.layout.background_update);
        TextView message = (TextView) dialog.findViewById(R.id.title);
        message.setText(mes);

        // With cancel turned off, the back key does not close the dialog, so only clearBackground
        // removes it.
        dialog.setCancelable(false);

        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    private static void hideBackground(Activity activity) {
        if (dialog == null || !dialog.isShowing()) {
            return;
        }

        // The dismiss is skipped when the activity is finishing or destroyed, but the reference is
        // still cleared. The next show then starts from an empty field.
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            dialog.dismiss();
        }

        dialog = null;
    }

    @Override
    public String getName() {
        return "BackgroundUpdate";
    }

    @ReactMethod
    public void clearBackground() {
        Activity activity = getCurrentActivity();
        activity.runOnUiThread(() -> hideBackground(activity));
    }

    @ReactMethod
    public void setBackground(String mes) {
        Activity activity = getCurrentActivity();
        activity.runOnUiThread(() -> showBackground(activity, mes));
    }
}

/*
 * Static wrapper returning Notification.Action.getSemanticAction(), kept as its own method by
 * @DoNotInline.
 */
package com.orange;

import android.app.Notification;

import androidx.annotation.DoNotInline;

public abstract class NotificationActionApi {
    @DoNotInline
    public static int getSemanticAction(Notification.Action action) {
        return action.getSemanticAction();
    }
}

/*
 * Cancels the system notification for each row of a cursor, using the id in that row's
 * android_notification_id column.
 */
package com.orange

import android.app.NotificationManager
import com.onesignal.core.internal.database.ICursor

@PublishedApi
internal class CancelNotificationsAction(private val notificationManager: NotificationManager): Function1<ICursor, Unit> {
    override fun invoke(cursor: ICursor) {
        // For an empty cursor moveToFirst returns false, so nothing is cancelled.
        if (cursor.moveToFirst()) {
            do {
                val id: Int = cursor.getInt("android_notification_id")
                notificationManager.cancel(id)
            } while (cursor.moveToNext())
        }
    }
}

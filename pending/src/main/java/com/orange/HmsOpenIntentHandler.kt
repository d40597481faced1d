/*
 * A suspending inline wrapper that hands an HMS notification-open activity and its intent to the
 * processor's handleHMSNotificationOpenIntent.
 */
package com.orange

import android.content.Intent
import com.onesignal.notifications.activities.NotificationOpenedActivityHMS
import com.onesignal.notifications.internal.open.INotificationOpenedProcessorHMS

@PublishedApi
internal suspend inline fun INotificationOpenedProcessorHMS.handleHmsOpenIntent(activity: NotificationOpenedActivityHMS, intent: Intent) {
    handleHMSNotificationOpenIntent(activity, intent)
}

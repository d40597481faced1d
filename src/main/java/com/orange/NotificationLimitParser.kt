/*
 * Reads two integer settings from a JSON object into references that the caller owns, so locals
 * captured by the caller receive the parsed values.
 */
package com.orange

import com.onesignal.common.safeInt
import kotlin.jvm.internal.Ref
import org.json.JSONObject

class NotificationLimitParser(
    private val indirectNotificationAttributionWindow: Ref.ObjectRef<Int?>,
    private val notificationLimit: Ref.ObjectRef<Int?>,
) : (JSONObject) -> Unit {
    override fun invoke(it: JSONObject) {
        // Both references are overwritten on every call, so the last object parsed wins.
        indirectNotificationAttributionWindow.element = it.safeInt("minutes_since_displayed")
        notificationLimit.element = it.safeInt("limit")
    }
}

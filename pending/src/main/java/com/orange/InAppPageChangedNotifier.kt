/*
 * Holds a message and one of its pages, and when invoked with a lifecycle handler, passes both to
 * that handler's onMessagePageChanged.
 */
package com.orange

import com.onesignal.inAppMessages.internal.InAppMessage
import com.onesignal.inAppMessages.internal.InAppMessagePage
import com.onesignal.inAppMessages.internal.lifecycle.IInAppLifecycleEventHandler

class InAppPageChangedNotifier(
    private val messageL: InAppMessage,
    private val pageL: InAppMessagePage
) : (IInAppLifecycleEventHandler) -> Unit {
    override operator fun invoke(handler: IInAppLifecycleEventHandler) {
        handler.onMessagePageChanged(messageL, pageL)
    }
}

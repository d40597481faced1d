package com.orange

import com.onesignal.common.exceptions.BackendException
import com.onesignal.inAppMessages.internal.InAppMessage
import com.onesignal.inAppMessages.internal.InAppMessagesManager

/**
 * Sends an impression to the backend and, if successful, stores the impressioned messages;
 * on a backend error the message is taken out of the impressioned messages again.
 */
suspend fun InAppMessagesManager.`sendImpression`(variantId: String, message: InAppMessage) {
    try {
        // Any exception other than BackendException propagates and leaves impressionedMessages
        // unchanged.
        _backend.sendIAMImpression(
            `_configModelStore`.model.`appId`,
            `_subscriptionManager`.subscriptions.push.`id`, variantId, message.`messageId`
        )

        // Persists the whole impressioned set, not only this message, after the backend accepted
        // it.
        `_prefs`.impressionesMessagesId = `impressionedMessages`
    } catch (ex: BackendException) {
        // Undoes the earlier addition so the impression can be sent again later.
        `impressionedMessages`.remove(message.`messageId`)
    }
}

/*
 * Function object that builds a new TriggerModel on every call.
 */
package com.orange

import com.onesignal.inAppMessages.internal.triggers.TriggerModel

object TriggerModelFactory : Function0<TriggerModel> {
    override fun invoke(): TriggerModel = TriggerModel()
}

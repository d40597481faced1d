/*
 * Calls the callback's fireCallback with null as its argument.
 */
package com.orange

import com.onesignal.notifications.internal.registration.impl.IPushRegistratorCallback

suspend fun IPushRegistratorCallback.firePushRegistration() {
    fireCallback(null)
}

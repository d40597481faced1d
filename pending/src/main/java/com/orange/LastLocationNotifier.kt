/*
 * Adapts a location controller into a handler callback, so each call passes the controller's last
 * known location to the given handler.
 */
package com.orange

import com.onesignal.location.internal.controller.ILocationUpdatedHandler
import com.onesignal.location.internal.controller.impl.GmsLocationController

class LastLocationNotifier(
    private val controller: GmsLocationController,
) : (ILocationUpdatedHandler) -> Unit {
    override fun invoke(it: ILocationUpdatedHandler) {
        // The non-null assertion throws if no location has been recorded yet, so the handler never
        // receives null.
        val location = controller.lastLocation!!
        it.onLocationChanged(location)
    }
}

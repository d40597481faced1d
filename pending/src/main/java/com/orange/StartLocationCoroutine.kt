/*
 * Private suspend extension that starts location fetching by delegating to startGetLocation.
 */
package com.orange

import com.onesignal.location.internal.LocationManager

private suspend fun LocationManager.startLocation() {
    startGetLocation()
}

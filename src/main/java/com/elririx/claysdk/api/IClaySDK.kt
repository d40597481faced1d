package com.elririx.claysdk.api

import com.elririx.claysdk.api.error.ClayException

/** The key SDK of one installation. */
interface IClaySDK {
    /** The device's public key (X.509, Base64), which the key server encrypts mobile keys for. */
    @Throws(ClayException::class)
    fun getPublicKey(): String

    /** Opens the nearest lock over BLE with the mobile key the key server issued for this device. */
    fun sendDigitalKey(mobileKey: String, callback: IDigitalKeyCallback)
}

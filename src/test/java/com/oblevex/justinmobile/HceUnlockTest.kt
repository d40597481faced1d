package com.oblevex.justinmobile

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableMap
import com.mellarel.app.mysanofi_workplace.RecordingPromise
import com.mellarel.app.mysanofi_workplace.SaltoKS.RNSaltoModule
import com.mellarel.app.mysanofi_workplace.SaltoKS.RNSaltoPackage
import com.mellarel.app.standins.AndroidKeyStoreStandIn
import com.mellarel.app.standins.LockNfcReader
import com.oblevex.justinmobile.sdk.hce.JustinHceBase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** A lock's NFC reader presented with the phone after the app has been given a mobile key. */
@RunWith(RobolectricTestRunner::class)
class HceUnlockTest {
    @Test
    fun eachVisitGivesItsOwnOutcomeAndEndsTheBleOpening() {
        AndroidKeyStoreStandIn.install()
        val context = ReactApplicationContext(BleBench.setUp())
        val module = RNSaltoPackage().createNativeModules(context)[0] as RNSaltoModule
        val promise = RecordingPromise()
        module.getPublicKey("installation-1", "api-key", promise)
        module.sendDigitalKey("installation-1", "api-key", BleBench.mobileKey(promise.value as String))
        val reader = LockNfcReader(Robolectric.setupService(JustinHceBase::class.java), TestKeys.SESSION_KEY)

        assertTrue(reader.open(accessTag = 0x0A, resultTag = 0x08))
        reader.spoilCrc = true
        assertFalse(reader.open(accessTag = 0x0A, resultTag = 0x08))
        BleBench.idle(11)

        val events = context.jsCalls.filter { it.args[0] == "SaltoKSEvents" }.map { (it.args[1] as ReadableMap).toHashMap()["code"] }
        assertEquals(listOf("ACCEPTED", "ERROR"), events)
    }
}

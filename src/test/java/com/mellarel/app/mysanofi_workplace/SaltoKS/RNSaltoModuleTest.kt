package com.mellarel.app.mysanofi_workplace.SaltoKS

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableMap
import com.mellarel.app.mysanofi_workplace.RecordingPromise
import com.mellarel.app.standins.AndroidKeyStoreStandIn
import com.mellarel.app.standins.LockNfcReader
import com.oblevex.justinmobile.BleBench
import com.oblevex.justinmobile.TestKeys
import com.oblevex.justinmobile.sdk.hce.JustinHceBase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RNSaltoModuleTest {
    private lateinit var context: ReactApplicationContext
    private lateinit var module: RNSaltoModule

    @Before
    fun setUp() {
        AndroidKeyStoreStandIn.install()
        context = ReactApplicationContext(BleBench.setUp())
        module = RNSaltoPackage().createNativeModules(context)[0] as RNSaltoModule
    }

    private fun publicKey(): String {
        val promise = RecordingPromise()
        module.getPublicKey("installation-1", "api-key", promise)
        assertNotNull(promise.errorMessage, promise.value)
        return promise.value as String
    }

    private fun mobileKey() = BleBench.mobileKey(publicKey())

    private fun events() = context.jsCalls.filter { it.args[0] == "SaltoKSEvents" }.map { (it.args[1] as ReadableMap).toHashMap() }

    @Test
    fun publicKeyIsTheDevicesOwn() {
        assertEquals(publicKey(), publicKey())

        val promise = RecordingPromise()
        module.getPublicKey(null, "api-key", promise)
        assertEquals("RNSaltoGenericError", promise.errorCode)
    }

    @Test
    fun mobileKeyOpensTheLock() {
        val lock = BleBench.lock("AA:BB:CC:00:00:03").apply { advertise(rssi = -60) }

        module.sendDigitalKey("installation-1", "api-key", mobileKey())
        BleBench.idle(7)

        assertTrue(lock.opened)
        assertEquals(listOf("PERIPHERAL_FOUND", "ACCEPTED"), events().map { it["code"] })
    }

    @Test
    fun lockThatRefusesTheKeySaysSo() {
        BleBench.lock("AA:BB:CC:00:00:04").apply { refuse = true }.advertise(rssi = -60)

        module.sendDigitalKey("installation-1", "api-key", mobileKey())
        BleBench.idle(7)

        assertEquals(
            listOf(
                mapOf("code" to "PERIPHERAL_FOUND"),
                mapOf("code" to "REJECTED", "message" to "installation-1"),
            ),
            events(),
        )
    }

    /** A lock's NFC reader presented with the phone after the app has been given a mobile key. */
    @Test
    fun eachNfcVisitGivesItsOwnOutcomeAndEndsTheBleOpening() {
        module.sendDigitalKey("installation-1", "api-key", mobileKey())
        val reader = LockNfcReader(Robolectric.setupService(JustinHceBase::class.java), TestKeys.SESSION_KEY)

        assertTrue(reader.open(accessTag = 0x0A, resultTag = 0x08))
        reader.spoilCrc = true
        assertFalse(reader.open(accessTag = 0x0A, resultTag = 0x08))
        BleBench.idle(11)

        assertEquals(listOf("ACCEPTED", "ERROR"), events().map { it["code"] })
    }
}

package com.oblevex.justinmobile

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableMap
import com.mellarel.app.mysanofi_workplace.RecordingPromise
import com.mellarel.app.mysanofi_workplace.SaltoKS.RNSaltoModule
import com.mellarel.app.mysanofi_workplace.SaltoKS.RNSaltoPackage
import com.mellarel.app.standins.AndroidKeyStoreStandIn
import com.mellarel.app.standins.LockNfcReader
import com.oblevex.justinmobile.TestKeys.tlv
import com.oblevex.justinmobile.sdk.hce.JustinHceBase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** A lock's NFC reader presented with the phone after the app has been given a mobile key. */
@RunWith(RobolectricTestRunner::class)
class HceUnlockTest {
    private val installation = byteArrayOf(1, 2, 3, 4, 5, 6, 7, 8)
    private lateinit var context: ReactApplicationContext
    private lateinit var reader: LockNfcReader

    @Before
    fun setUp() {
        AndroidKeyStoreStandIn.install()
        context = ReactApplicationContext(BleBench.setUp())
        val module = RNSaltoPackage().createNativeModules(context)[0] as RNSaltoModule
        val promise = RecordingPromise()
        module.getPublicKey("installation-1", "api-key", promise)
        module.sendDigitalKey("installation-1", "api-key", BleBench.mobileKey(promise.value as String))
        reader = LockNfcReader(Robolectric.setupService(JustinHceBase::class.java), TestKeys.SESSION_KEY)
    }

    /** The BLE opening that sendDigitalKey started beside the NFC one ends in its scan timeout. */
    @After
    fun tearDown() {
        BleBench.idle(11)
    }

    private fun events() = context.jsCalls.filter { it.args[0] == "SaltoKSEvents" }.map { (it.args[1] as ReadableMap).toHashMap() }

    @Test
    fun readerOpensWithTheMobileKey() {
        reader.auditOnOpen = byteArrayOf(0x01) + tlv(0x01, ByteArray(16) { it.toByte() })

        assertTrue(reader.open(installation, accessTag = 0x0A, resultTag = 0x08))
        assertEquals(listOf(mapOf("code" to "ACCEPTED")), events())
    }

    @Test
    fun commandWithBadCrcEndsInTheGenericError() {
        reader.spoilCrc = true

        assertFalse(reader.open(installation, accessTag = 0x0A, resultTag = 0x08))
        assertEquals("ERROR", events().single()["code"])
    }
}

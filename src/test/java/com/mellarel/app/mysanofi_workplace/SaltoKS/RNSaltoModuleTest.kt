package com.mellarel.app.mysanofi_workplace.SaltoKS

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableMap
import com.mellarel.app.mysanofi_workplace.RecordingPromise
import com.mellarel.app.standins.AndroidKeyStoreStandIn
import com.oblevex.justinmobile.BleBench
import com.oblevex.justinmobile.TestKeys
import com.oblevex.justinmobile.obscured.HexUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.security.KeyFactory
import java.security.spec.X509EncodedKeySpec
import java.util.Base64
import javax.crypto.Cipher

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

    /** The mobile key the key server would issue for this device: the bundle under its public key. */
    private fun mobileKey(): String {
        val key = KeyFactory.getInstance("RSA").generatePublic(X509EncodedKeySpec(Base64.getDecoder().decode(publicKey())))
        val bundle = BleBench.SECRET + byteArrayOf(BleBench.IDD_AND_AT.size.toByte()) + BleBench.IDD_AND_AT +
            HexUtils.hexToBytes(TestKeys.READER_KEY)
        val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding").apply { init(Cipher.ENCRYPT_MODE, key) }
        return Base64.getEncoder().encodeToString(cipher.doFinal(bundle))
    }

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
                mapOf("code" to "UNKNOWN_RESULT", "message" to "installation-1"),
            ),
            events(),
        )
    }
}

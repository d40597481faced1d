package com.oblevex.justinmobile

import android.Manifest
import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.content.ComponentName
import android.os.Build
import android.os.Looper
import com.mellarel.app.standins.LockBlePeripheral
import com.oblevex.justinmobile.obscured.BleHandlerProvider
import com.oblevex.justinmobile.obscured.BleUnlocker
import com.oblevex.justinmobile.obscured.HexUtils
import com.oblevex.justinmobile.obscured.KeyTag
import com.oblevex.justinmobile.obscured.TagConstants
import com.oblevex.justinmobile.obscured.TagId
import com.oblevex.justinmobile.sdk.ble.IJustinBleResultBaseCallbacks
import com.oblevex.justinmobile.sdk.ble.JustinBleService
import com.oblevex.justinmobile.sdk.common.UnlockingParams
import com.oblevex.justinmobile.sdk.exceptions.JustinException
import com.oblevex.justinmobile.sdk.model.DigitalKey
import com.oblevex.justinmobile.sdk.model.JustinResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import java.security.KeyFactory
import java.security.spec.X509EncodedKeySpec
import java.time.Duration
import java.util.Base64
import javax.crypto.Cipher

/** A phone and its locks over BLE: the test side of the BLE openings. */
object BleBench {
    val SECRET = ByteArray(16) { (0x30 + it).toByte() }
    val IDD_AND_AT = byteArrayOf(0x11, 0x22, 0x33, 0x44)
    val INSTALLATION = byteArrayOf(1, 2, 3, 4, 5, 6, 7, 8)
    val UNIT = byteArrayOf(0, 0, 0, 9)

    /** Bluetooth on, its permissions granted, the BLE service bindable, no connection left over. */
    fun setUp(): Application {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        val service = Robolectric.setupService(JustinBleService::class.java)
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, JustinBleService::class.java), service.onBind(null))
        // Connection handlers are kept for the process's life; each test has a new application.
        BleHandlerProvider::class.java.getDeclaredField("handlersByType").apply { isAccessible = true }
            .let { (it.get(BleHandlerProvider) as MutableMap<*, *>).clear() }
        return app
    }

    fun lock(address: String) = LockBlePeripheral(address, SECRET, IDD_AND_AT, INSTALLATION + UNIT)

    /** The reader key, with the BLE secret and the IDD and AT set as the app sets them. */
    fun key() = DigitalKey(TestKeys.READER_KEY).apply {
        val writable = listOf(KeyTag.TagPermission.WRITABLE)
        updateKeyTag(KeyTag(TagId(TagConstants.primaryTag()), SECRET, writable, false))
        updateKeyTag(KeyTag(TagId(TagConstants.secondaryTag()), IDD_AND_AT, writable, false))
    }

    /** The mobile key the key server would issue for a device: the bundle under its public key. */
    fun mobileKey(publicKey: String): String {
        val key = KeyFactory.getInstance("RSA").generatePublic(X509EncodedKeySpec(Base64.getDecoder().decode(publicKey)))
        val bundle = SECRET + byteArrayOf(IDD_AND_AT.size.toByte()) + IDD_AND_AT + HexUtils.hexToBytes(TestKeys.READER_KEY)
        val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding").apply { init(Cipher.ENCRYPT_MODE, key) }
        return Base64.getEncoder().encodeToString(cipher.doFinal(bundle))
    }

    fun idle(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))
}

@RunWith(RobolectricTestRunner::class)
class BleUnlockTest : IJustinBleResultBaseCallbacks {
    private lateinit var app: Application
    private var found = false
    private var result: JustinResult? = null
    private var error: JustinException? = null

    override fun onPeripheralFound() { found = true }

    override fun onSuccess(result: JustinResult) { this.result = result }

    override fun onFailure(exception: JustinException) { error = exception }

    @Before
    fun setUp() { app = BleBench.setUp() }

    private fun unlock() = BleUnlocker(app).handleStartUnlocking({ params ->
        if (params.installationId == HexUtils.toHex(BleBench.INSTALLATION)) BleBench.key() else null
    }, this, UnlockingParams.Builder().build())

    @Test
    fun unlockingOpensTheNearestKeyReadyLock() {
        val near = BleBench.lock("AA:BB:CC:00:00:01").apply { advertise(rssi = -70) }
        val far = BleBench.lock("AA:BB:CC:00:00:02").apply { advertise(rssi = -95) }

        unlock()
        BleBench.idle(7)

        assertTrue(near.opened)
        assertFalse(far.opened)
        assertTrue(found)
        assertNull(error)
        assertEquals(0, result!!.opResult)
        // The lock's audit record, then the audit tag the phone pairs with it.
        assertTrue(result!!.auditTrailEvents!!.startsWith("0110" + HexUtils.toHex(near.event) + "020D"))
    }

    @Test
    fun aMalformedNonceAnswerEndsTheOpeningInFailure() {
        val lock = BleBench.lock("AA:BB:CC:00:00:03").apply { shortNonce = true; advertise(rssi = -70) }

        unlock()
        BleBench.idle(11)

        assertFalse(lock.opened)
        assertNull(result)
        assertEquals(406, error!!.code)
    }

    @Test
    fun anAndroid11PhoneWithoutTheLocationPermissionOpensNothing() {
        val lock = BleBench.lock("AA:BB:CC:00:00:04").apply { advertise(rssi = -70) }
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", Build.VERSION_CODES.R)
        try {
            unlock()
            BleBench.idle(11)
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", Build.VERSION_CODES.VANILLA_ICE_CREAM)
        }

        assertFalse(lock.opened)
        assertEquals(506, error!!.code)
    }

    @Test
    fun noLockInRangeEndsInTheScanTimeout() {
        unlock()
        BleBench.idle(11)

        assertFalse(found)
        assertNull(result)
        assertEquals(416, error!!.code)
    }
}

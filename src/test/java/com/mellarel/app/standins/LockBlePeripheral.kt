package com.mellarel.app.standins

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.os.Handler
import android.os.Looper
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBluetoothDevice
import java.security.SecureRandom
import java.util.UUID
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Stand-in for a BLE lock, over Robolectric's Bluetooth shadows. It advertises a key-ready lock
 * (service UUID, TX power -8 dBm, manufacturer data with the key-ready flag), takes the GATT
 * connection, serves its protocol info (header 01, version 0100, the installation and unit it
 * belongs to) on RX, and answers the 0100 handshake with indications on RX: 0x02 + IDD and AT gets
 * "03" + a nonce, 0x04 + the nonce signed with the key's secret gets "05" + the result (0x00
 * opened, 0x40 refused) + one audit record (tag 1, 16 bytes).
 */
class LockBlePeripheral(
    address: String,
    private val secret: ByteArray,
    private val iddAndAt: ByteArray,
    installationAndUnit: ByteArray,
) : ShadowBluetoothDevice.BluetoothGattConnectionInterceptor {
    private val adapter = BluetoothAdapter.getDefaultAdapter()
    private val main = Handler(Looper.getMainLooper())
    private val nonce = ByteArray(16)
    private val rx = BluetoothGattCharacteristic(uuid("0002"), PROPERTY_READ_INDICATE, BluetoothGattCharacteristic.PERMISSION_READ)
    private val tx = BluetoothGattCharacteristic(uuid("0003"), BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE)
    val device: BluetoothDevice = adapter.getRemoteDevice(address)

    /** When set, the lock refuses every key. */
    var refuse = false

    /** When set, the lock's nonce answer is cut to 8 bytes. */
    var shortNonce = false

    /** The audit record the lock writes for an opening. */
    val event = ByteArray(16) { (0xE0 + it).toByte() }

    /** Whether the lock opened. */
    var opened = false
        private set

    init {
        rx.addDescriptor(BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805F9B34FB"), PERMISSION_READ_WRITE))
        rx.value = byteArrayOf(0x01, 0x00, 0x01) + installationAndUnit
        shadowOf(device).setGattConnectionInterceptor(this)
    }

    /** Puts the lock's advertisement where a scan finds it, at the signal strength given. */
    fun advertise(rssi: Int) {
        val uuid = hex("B6E60001E2E3BC824C72929D0D29CA17").reversedArray()
        val record = byteArrayOf(2, 0x01, 0x06, 2, 0x0A, -8, 17, 0x07) + uuid + byteArrayOf(4, 0xFF.toByte(), 0xFF.toByte(), 0xFF.toByte(), 0x01)
        shadowOf(adapter.bluetoothLeScanner).addScanResult(ScanResult(device, ScanRecord.parseFromBytes(record), rssi, 0))
    }

    override fun onNewGattConnection(gatt: BluetoothGatt) {
        val shadow = shadowOf(gatt)
        // Like any BLE device, the lock also serves Generic Access.
        shadow.addDiscoverableService(BluetoothGattService(UUID.fromString("00001800-0000-1000-8000-00805F9B34FB"), BluetoothGattService.SERVICE_TYPE_PRIMARY))
        shadow.addDiscoverableService(BluetoothGattService(uuid("0001"), BluetoothGattService.SERVICE_TYPE_PRIMARY).apply {
            addCharacteristic(rx)
            addCharacteristic(tx)
        })
        shadow.allowCharacteristicNotification(rx)
        val app = shadow.gattCallback
        shadow.setGattCallback(object : BluetoothGattCallback() {
            override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) =
                app.onConnectionStateChange(gatt, status, newState)

            override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) = app.onServicesDiscovered(gatt, status)

            override fun onCharacteristicRead(gatt: BluetoothGatt, c: BluetoothGattCharacteristic, value: ByteArray, status: Int) =
                app.onCharacteristicRead(gatt, c, value, status)

            override fun onDescriptorWrite(gatt: BluetoothGatt, d: BluetoothGattDescriptor, status: Int) =
                app.onDescriptorWrite(gatt, d, status)

            override fun onCharacteristicWrite(gatt: BluetoothGatt, c: BluetoothGattCharacteristic, status: Int) {
                app.onCharacteristicWrite(gatt, c, status)
                answer(c.value)?.let { reply ->
                    main.post {
                        // The indication carries the reply; a later read of RX gets the protocol info.
                        val info = rx.value
                        rx.value = reply
                        @Suppress("DEPRECATION")
                        app.onCharacteristicChanged(gatt, rx)
                        rx.value = info
                    }
                }
            }
        })
        main.post { gatt.connect() }
    }

    private fun answer(written: ByteArray): ByteArray? = when (written.firstOrNull()?.toInt()) {
        0x02 -> if (written.copyOfRange(1, written.size).contentEquals(iddAndAt)) {
            SecureRandom().nextBytes(nonce)
            byteArrayOf(0x03) + if (shortNonce) nonce.copyOf(8) else nonce
        } else {
            null
        }
        0x04 -> {
            val cipher = Cipher.getInstance("AES/CBC/NoPadding")
            cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(secret, "AES"), IvParameterSpec(ByteArray(16)))
            opened = !refuse && cipher.doFinal(nonce).contentEquals(written.copyOfRange(1, written.size))
            byteArrayOf(0x05, if (opened) 0x00 else 0x40, 0x01, 16) + event
        }
        else -> null
    }

    private companion object {
        const val PROPERTY_READ_INDICATE = BluetoothGattCharacteristic.PROPERTY_READ or BluetoothGattCharacteristic.PROPERTY_INDICATE
        const val PERMISSION_READ_WRITE = BluetoothGattDescriptor.PERMISSION_READ or BluetoothGattDescriptor.PERMISSION_WRITE

        fun uuid(part: String): UUID = UUID.fromString("B6E6$part-E2E3-BC82-4C72-929D0D29CA17")

        fun hex(text: String) = ByteArray(text.length / 2) { text.substring(2 * it, 2 * it + 2).toInt(16).toByte() }
    }
}

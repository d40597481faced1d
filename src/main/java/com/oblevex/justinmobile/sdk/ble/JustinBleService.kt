package com.oblevex.justinmobile.sdk.ble

import android.annotation.SuppressLint
import android.app.Service
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import com.oblevex.justinmobile.obscured.GattUuids
import com.oblevex.justinmobile.obscured.HexUtils
import java.util.UUID

/**
 * The bound service that holds the GATT connection to a lock. What happens on the link goes out
 * as app-local broadcasts (BleVersionFactory.createIntentFilter lists them); received data goes
 * as hex in [EXTRA_DATA].
 */
@SuppressLint("MissingPermission")
class JustinBleService : Service() {
    inner class LocalBinder : Binder() {
        val service: JustinBleService get() = this@JustinBleService
    }

    private val binder = LocalBinder()
    private var gatt: BluetoothGatt? = null

    override fun onBind(intent: Intent?): IBinder = binder

    fun initialize(): Boolean = (getSystemService(BLUETOOTH_SERVICE) as BluetoothManager?)?.adapter != null

    fun connect(device: BluetoothDevice) {
        gatt?.close()
        gatt = device.connectGatt(this, false, callback)
    }

    fun disconnect() {
        gatt?.disconnect()
    }

    /** The lock's own services among those discovered, without the standard ones (Generic Access ...). */
    val supportedGattServices: List<BluetoothGattService>?
        get() = gatt?.services?.filter { it.uuid == UUID.fromString(GattUuids.SERVICE_UUID) }

    fun readCharacteristic(characteristic: BluetoothGattCharacteristic?): Boolean =
        characteristic != null && gatt?.readCharacteristic(characteristic) == true

    fun writeCharacteristic(characteristic: BluetoothGattCharacteristic?): Boolean =
        characteristic != null && gatt?.writeCharacteristic(characteristic) == true

    /** Asks the lock to indicate the characteristic's changes (its client configuration descriptor). */
    fun enableIndication(characteristic: BluetoothGattCharacteristic?): Boolean {
        val link = gatt ?: return false
        val descriptor = characteristic?.getDescriptor(UUID.fromString(GattUuids.DESCRIPTOR_UUID)) ?: return false
        if (!link.setCharacteristicNotification(characteristic, true)) return false
        descriptor.value = BluetoothGattDescriptor.ENABLE_INDICATION_VALUE
        return link.writeDescriptor(descriptor)
    }

    private fun broadcast(action: String, data: ByteArray? = null) {
        val intent = Intent(action).setPackage(packageName)
        data?.let { intent.putExtra(EXTRA_DATA, HexUtils.toHex(it)) }
        sendBroadcast(intent)
    }

    private val callback = object : BluetoothGattCallback() {
        override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                broadcast(ACTION_GATT_CONNECTED)
                gatt.discoverServices()
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                broadcast(ACTION_GATT_DISCONNECTED)
            }
        }

        override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
            if (status == BluetoothGatt.GATT_SUCCESS) broadcast(ACTION_GATT_SERVICES_DISCOVERED)
        }

        override fun onCharacteristicRead(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, value: ByteArray, status: Int) {
            if (status == BluetoothGatt.GATT_SUCCESS) broadcast(ACTION_DATA_AVAILABLE, value)
        }

        @Deprecated("Before API 33")
        override fun onCharacteristicRead(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
            if (status == BluetoothGatt.GATT_SUCCESS) broadcast(ACTION_DATA_AVAILABLE, characteristic.value)
        }

        @Deprecated("Before API 33")
        override fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic) {
            broadcast(ACTION_DATA_AVAILABLE, characteristic.value)
        }

        override fun onCharacteristicWrite(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
            broadcast(ACTION_DATA_WRITE_FINISHED)
        }

        override fun onDescriptorWrite(gatt: BluetoothGatt, descriptor: BluetoothGattDescriptor, status: Int) {
            broadcast(ACTION_GATT_WROTE_DESCRIPTOR)
        }
    }

    companion object {
        const val ACTION_GATT_CONNECTED = "com.oblevex.bluetooth.ACTION_GATT_CONNECTED"
        const val ACTION_GATT_DISCONNECTED = "com.oblevex.bluetooth.ACTION_GATT_DISCONNECTED"
        const val ACTION_GATT_SERVICES_DISCOVERED = "com.oblevex.bluetooth.ACTION_GATT_SERVICES_DISCOVERED"
        const val ACTION_GATT_WROTE_DESCRIPTOR = "com.oblevex.bluetooth.ACTION_GATT_WROTE_DESCRIPTOR"
        const val ACTION_DATA_AVAILABLE = "com.oblevex.bluetooth.ACTION_DATA_AVAILABLE"
        const val ACTION_DATA_WRITE_FINISHED = "com.oblevex.bluetooth.ACTION_DATA_WRITE_FINISHED"
        const val EXTRA_DATA = "com.oblevex.bluetooth.EXTRA_DATA"
    }
}

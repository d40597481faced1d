package com.oblevex.justinmobile.obscured

import android.Manifest
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import com.oblevex.justinmobile.sdk.exceptions.JustinException

/**
 * What a BLE opening needs of the phone: Bluetooth (403 none, 405 off), and the permissions to
 * scan and connect (506), with location on Android 11 and before.
 */
class PreChecks(private val context: Context) {
    private val adapter get() = (context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager?)?.adapter

    /** What keeps the phone from BLE openings at all. */
    fun findError(): JustinException? = if (adapter == null) JustinException(403) else null

    /** What keeps an opening from starting now. */
    fun validate(): JustinException? = when {
        adapter == null -> JustinException(403)
        adapter?.isEnabled != true -> JustinException(405)
        else -> permissionException()
    }

    fun requiresLocationPermission(): Boolean = Build.VERSION.SDK_INT < Build.VERSION_CODES.S

    fun requiresBluetoothPermission(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S

    fun permissionException(): JustinException? {
        val needed = if (requiresBluetoothPermission()) {
            listOf(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        } else {
            listOf(Manifest.permission.ACCESS_FINE_LOCATION)
        }
        val missing = needed.any { context.checkSelfPermission(it) != PackageManager.PERMISSION_GRANTED }
        return if (missing) JustinException(506) else null
    }
}

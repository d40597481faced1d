/*
 * MCDeviceIdentifierTrigger matches a device when its identifier equals the device's serial number
 * or its name, ignoring case, with the serial checked first.
 */
package com.zendara.mcframework.triggers

import com.zendara.mcframework.MCDevice
import com.zendara.mcframework.MCFramework

class MCDeviceIdentifierTrigger(private var identifier: String) : MCTrigger() {

    init {
        MCFramework.sharedFramework()?.logOutput("MCDeviceIdentifierTrigger : init called")
    }
    override fun evaluate(device: MCDevice): Boolean {

        val deviceSN = device.serialNumber
        val deviceName = device.deviceName

        // A null serial number never matches, so a device without one falls through to the name
        // check.
        if (identifier.equals(deviceSN, true)) {
            MCFramework.sharedFramework()?.logOutput("MCDeviceIdentifierTrigger : evaluate() returning true deviceSerialNumber same")
            return true
        }
        if (identifier.equals(deviceName, true)) {
            // Reached only when the serial number didn't match; a name match alone still makes the
            // trigger fire.
            MCFramework.sharedFramework()?.logOutput("MCDeviceIdentifierTrigger : evaluate() returning false deviceName not same")
            return true
        }
        MCFramework.sharedFramework()?.logOutput("MCDeviceIdentifierTrigger : evaluate() returning false")
        return false
    }

}

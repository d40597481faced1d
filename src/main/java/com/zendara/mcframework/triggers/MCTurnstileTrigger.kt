/*
 * MCTurnstileTrigger matches devices whose name both starts and ends with the prefix, ignoring
 * case, which is "xx" by default; devices without a name never match.
 */
package com.zendara.mcframework.triggers

import com.zendara.mcframework.MCDevice
import com.zendara.mcframework.MCFramework

class MCTurnstileTrigger(private var prefix: String = "xx"): MCTrigger() {

    override fun evaluate(device: MCDevice) : Boolean {
        val deviceName = device.deviceName ?: return false

        // A turnstile's name both starts and ends with the prefix
        val containsZ = deviceName.startsWith(prefix, true)
        val endsZ= deviceName.endsWith(prefix, true)

        // With prefix "xx", the names "XXgate01xx" and "xx" match, but "gatexx" does not.
        if (containsZ && endsZ) {
            MCFramework.sharedFramework()?.logOutput("Turnstile detected")
            return true
        } else {
            return false
        }
    }
}

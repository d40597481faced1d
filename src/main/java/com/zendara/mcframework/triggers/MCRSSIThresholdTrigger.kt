package com.zendara.mcframework.triggers

import com.zendara.mcframework.MCDevice

/**
 * Holds when the device's averaged signal is at least the threshold (in dBm), i.e. the phone is
 * close enough.
 */
class MCRSSIThresholdTrigger(private val threshold: Int) : MCTrigger() {
    override fun evaluate(device: MCDevice): Boolean = (device.averageRSSIValue ?: -127) >= threshold
}

package com.zendara.mcframework.triggers

import com.zendara.mcframework.MCDevice

/**
 * A condition on a scanned device; when every trigger of a scan holds for a device, the framework
 * opens it.
 */
abstract class MCTrigger {
    abstract fun evaluate(device: MCDevice): Boolean
}

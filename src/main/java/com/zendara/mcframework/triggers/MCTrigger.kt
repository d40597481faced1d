package com.zendara.mcframework.triggers

import com.zendara.mcframework.MCDevice

/**
 * A condition on a scanned device; the framework opens the device on the first of its triggers that
 * holds (an MCComplexTrigger holds when all of its own do).
 */
abstract class MCTrigger {
    abstract fun evaluate(device: MCDevice): Boolean

    /** The trigger is no longer used: it lets go of the sensors it follows. */
    open fun release() {}
}

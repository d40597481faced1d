package com.zendara.mcframework.triggers

import com.zendara.mcframework.MCDevice

/**
 * Holds while the phone is moving.
 */
class MCMotionTrigger private constructor(private val provider: MCMotionProvider) : MCTrigger() {
    override fun evaluate(device: MCDevice): Boolean = provider.isMoving()

    override fun release() = provider.stop()

    companion object {
        fun createWith(provider: MCMotionProvider) = MCMotionTrigger(provider)
    }
}

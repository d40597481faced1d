package com.zendara.mcframework.triggers

import com.zendara.mcframework.MCDevice

/**
 * Holds just after the phone was shaken.
 */
class MCPhoneShakeTrigger private constructor(private val provider: MCPhoneShakeProvider) : MCTrigger() {
    override fun evaluate(device: MCDevice): Boolean = provider.isMoving()

    override fun release() = provider.stop()

    companion object {
        fun createWith(provider: MCPhoneShakeProvider) = MCPhoneShakeTrigger(provider)
    }
}

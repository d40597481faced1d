package com.zendara.mcframework.triggers

import android.app.Activity
import com.zendara.mcframework.MCDevice

/**
 * Holds once the accelerometer has reported and the phone is not moving (held still at the door).
 */
class MCStationaryTrigger private constructor(private val provider: MCMotionProvider) : MCTrigger() {
    override fun evaluate(device: MCDevice): Boolean = provider.samples > 0 && !provider.isMoving()

    override fun release() = provider.stop()

    companion object {
        fun createWith(activity: Activity?) = MCStationaryTrigger(MCMotionProvider(activity, 2))
    }
}

/*
 * Turns a raw live-data payload into one ActionLiveData per configured action, reading each state
 * at that action's actionIndex; output size and order follow the configuration list.
 */
package com.quavivex.eclypsesky.livedata

import com.quavivex.eclypsesky.configuration.ActionConfiguration
import com.quavivex.eclypsesky.livedata.extensions.getCustomActionState
import kotlin.ExperimentalUnsignedTypes

@ExperimentalUnsignedTypes
object ActionLiveDataParser {

    fun parse(
        data: UByteArray,
        configurations: List<ActionConfiguration>
    ): List<ActionLiveData> {
        return configurations.map { action ->
            val state = data.getCustomActionState(action.actionIndex)

            ActionLiveData(
                actionIndex = action.actionIndex,
                state = state,
            )
        }
    }

}

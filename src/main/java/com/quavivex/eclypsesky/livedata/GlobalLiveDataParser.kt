package com.quavivex.eclypsesky.livedata

import com.quavivex.eclypsesky.livedata.enums.AutoMode
import com.quavivex.eclypsesky.livedata.extensions.getFanBurst
import com.quavivex.eclypsesky.livedata.extensions.getFanSpeed
import com.quavivex.eclypsesky.livedata.extensions.getFanSpeedFeedback
import com.quavivex.eclypsesky.livedata.extensions.getTemperature
import com.quavivex.eclypsesky.livedata.extensions.getTemperatureSetpoint
import kotlin.ExperimentalUnsignedTypes

/**
 * Reads the global block; the fan's mode follows the same rules as the blind and light levels.
 */
@ExperimentalUnsignedTypes
object GlobalLiveDataParser {

    fun parse(data: UByteArray, isFanAutoSupported: Boolean): GlobalLiveData {
        val fanSpeedRaw = data.getFanSpeed()
        val fanMode = when {
            !isFanAutoSupported -> AutoMode.NotSupported
            fanSpeedRaw.isNaN() -> AutoMode.Full
            else -> AutoMode.Manual
        }
        val fanSpeed = when (fanMode) {
            AutoMode.Full -> data.getFanSpeedFeedback().toInt()
            else -> fanSpeedRaw.toInt()
        }

        return GlobalLiveData(
            temperature = data.getTemperature(),
            temperatureSetpoint = data.getTemperatureSetpoint(),
            fanSpeed = fanSpeed,
            fanMode = fanMode,
            fanBurst = data.getFanBurst(),
        )
    }
}

package com.quavivex.eclypsesky.livedata

import com.quavivex.eclypsesky.livedata.enums.AutoMode

/**
 * The room's temperature, its setpoint, and the fan's speed, mode and burst.
 */
data class GlobalLiveData(
    val temperature: Float,
    val temperatureSetpoint: Float,
    val fanSpeed: Int,
    val fanMode: AutoMode,
    val fanBurst: Boolean,
)

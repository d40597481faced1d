package com.quavivex.eclypsesky.configuration

/**
 * The room as a whole: its name, whether the blinds turn together, whether the fan has an
 * automatic mode, and the range of the temperature setpoint in degrees.
 */
data class GlobalConfiguration(
    val roomName: String,
    val hasGlobalRotation: Boolean,
    val isFanAutoSupported: Boolean,
    val minSetpoint: Int,
    val maxSetpoint: Int,
)

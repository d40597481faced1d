package com.quavivex.eclypsesky.configuration

import com.quavivex.eclypsesky.configuration.enums.BlindConfigurationType

/**
 * One blind group of the room.
 */
data class BlindConfiguration(
    val groupIndex: Int,
    val name: String,
    val isEnabled: Boolean,
    val isAutoSupported: Boolean,
    val blindConfiguration: BlindConfigurationType,
)

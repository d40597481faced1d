package com.quavivex.eclypsesky.configuration

/**
 * One light group of the room.
 */
data class LightConfiguration(
    val groupIndex: Int,
    val name: String,
    val isEnabled: Boolean,
    val isAutoSupported: Boolean,
)

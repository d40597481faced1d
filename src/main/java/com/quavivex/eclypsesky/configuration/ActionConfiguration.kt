package com.quavivex.eclypsesky.configuration

/**
 * A custom action that the room offers, by its index and name.
 */
data class ActionConfiguration(
    val actionIndex: Int,
    val name: String,
)

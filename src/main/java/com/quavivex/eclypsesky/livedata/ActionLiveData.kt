package com.quavivex.eclypsesky.livedata

/**
 * Whether the custom action with this index is running.
 */
data class ActionLiveData(
    val actionIndex: Int,
    val state: Boolean,
)

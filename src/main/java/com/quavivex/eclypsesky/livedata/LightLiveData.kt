package com.quavivex.eclypsesky.livedata

import com.quavivex.eclypsesky.livedata.enums.AutoMode

/**
 * The global light level with its mode, and each configured group.
 */
data class LightLiveData(
    val globalLevel: Int,
    val levelMode: AutoMode,
    val groups: List<LightGroupLiveData>,
)

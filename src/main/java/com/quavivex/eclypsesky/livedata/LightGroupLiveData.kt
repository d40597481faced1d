package com.quavivex.eclypsesky.livedata

import com.quavivex.eclypsesky.livedata.enums.AutoMode

/**
 * One light group; color is the group's 32-bit color, or null when it reports none.
 */
data class LightGroupLiveData(
    val groupIndex: Int,
    val level: Int,
    val levelMode: AutoMode,
    val color: Long?,
)

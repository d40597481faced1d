package com.orange

import com.quavivex.eclypsesky.livedata.enums.AutoMode

/**
 * The live state of one light group (index -1 for the global group); color is null when the group
 * reports none.
 */
data class LightGroupState(
    val groupIndex: Int,
    val intensity: Int,
    val mode: AutoMode,
    val color: Long?,
)

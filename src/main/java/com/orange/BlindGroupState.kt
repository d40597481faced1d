package com.orange

import com.quavivex.eclypsesky.livedata.enums.AutoMode

/**
 * The live state of one blind group (index -1 for the global group) with its level and rotation
 * modes.
 */
data class BlindGroupState(
    val groupIndex: Int,
    val level: Int,
    val rotation: Int,
    val levelMode: AutoMode,
    val rotationMode: AutoMode,
)

package com.quavivex.eclypsesky.livedata

import com.quavivex.eclypsesky.livedata.enums.AutoMode

/**
 * The global blind level and rotation with their modes, and each configured group.
 */
data class BlindLiveData(
    val globalLevel: Int,
    val globalRotation: Int,
    val levelMode: AutoMode,
    val rotationMode: AutoMode,
    val groups: List<BlindGroupLiveData>,
)

package com.quavivex.eclypsesky.livedata

import com.quavivex.eclypsesky.livedata.enums.AutoMode

data class BlindGroupLiveData(
    val groupIndex: Int,
    val level: Int,
    val rotation: Int,
    val levelMode: AutoMode,
    val rotationMode: AutoMode,
)

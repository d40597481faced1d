package com.oblevex.justinmobile.obscured

object RotationSpec {
    enum class RotationDirection { LEFT, RIGHT }
}

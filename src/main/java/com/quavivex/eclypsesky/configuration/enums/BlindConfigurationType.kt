package com.quavivex.eclypsesky.configuration.enums

/**
 * What the blinds of a group can do: move up and down only, or also turn their slats.
 */
enum class BlindConfigurationType(val code: Int) {
    Level(0),
    LevelAndRotation(1);

    companion object {
        fun fromCode(code: Int) = values().firstOrNull { it.code == code }
            ?: throw IllegalArgumentException("Unknown blind configuration $code")
    }
}

fun BlindConfigurationType.hasRotations() = this == BlindConfigurationType.LevelAndRotation

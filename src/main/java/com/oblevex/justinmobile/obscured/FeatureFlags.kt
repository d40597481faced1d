package com.oblevex.justinmobile.obscured

/** The ways of opening a lock. */
enum class TechnologyType { BLE }

/** Which ways of opening are running now; a set flag keeps a second opening from starting. */
object FeatureFlags {
    private val enabled = java.util.EnumSet.noneOf(TechnologyType::class.java)

    @Synchronized
    fun isEnabled(type: TechnologyType): Boolean = type in enabled

    @Synchronized
    fun setEnabled(type: TechnologyType, on: Boolean) {
        if (on) enabled += type else enabled -= type
    }
}

package com.quavivex.eclypsesky.livedata.enums

/**
 * How a value is driven: the controller's automation does not apply (NotSupported), drives it
 * (Full), or the user's setpoint does (Manual).
 */
enum class AutoMode {
    NotSupported,
    Full,
    Manual,
}

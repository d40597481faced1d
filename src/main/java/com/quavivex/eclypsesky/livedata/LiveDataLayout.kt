package com.quavivex.eclypsesky.livedata

/**
 * Where each value sits in the controller's data. Each block of live data is one object, read
 * whole by the parse functions and addressed by its index in command payloads; each field is four
 * little-endian bytes at its offset in the block: a float (NaN while automation drives the value)
 * or an unsigned integer.
 */
object LiveDataLayout {
    // Global block: the room's temperature and fan.
    const val GLOBAL_INDEX = 0
    const val TEMPERATURE = 0
    const val TEMPERATURE_SETPOINT = 4
    const val FAN_SPEED = 8
    const val FAN_SPEED_FEEDBACK = 12
    const val FAN_BURST = 16

    // Action block: bit i of the state is the custom action with index i; the action is switched
    // through the request fields.
    const val ACTION_INDEX = 1
    const val ACTION_STATE = 0
    const val ACTION_REQUEST = 4
    const val ACTION_TIME = 8

    // Blind block: the global fields, then GROUP_SIZE bytes for each group in group index order,
    // with the same four fields at the same places as the global ones.
    const val BLIND_INDEX = 2
    const val BLIND_LEVEL = 0
    const val BLIND_LEVEL_FEEDBACK = 4
    const val BLIND_ROTATION = 8
    const val BLIND_ROTATION_FEEDBACK = 12
    const val BLIND_GROUPS = 16
    const val BLIND_GROUP_SIZE = 16

    // Light block: the global fields, then LIGHT_GROUP_SIZE bytes for each group, each with the
    // intensity fields and a color.
    const val LIGHT_INDEX = 3
    const val LIGHT_INTENSITY = 0
    const val LIGHT_INTENSITY_FEEDBACK = 4
    const val LIGHT_COLOR = 8
    const val LIGHT_GROUPS = 8
    const val LIGHT_GROUP_SIZE = 12

    fun blindGroup(groupIndex: Int) = BLIND_GROUPS + groupIndex * BLIND_GROUP_SIZE

    fun lightGroup(groupIndex: Int) = LIGHT_GROUPS + groupIndex * LIGHT_GROUP_SIZE
}

package com.quavivex.eclypsesky.commands

import com.quavivex.eclypsesky.livedata.LiveDataLayout
import com.quavivex.eclypsesky.livedata.LiveDataLayout.blindGroup
import com.quavivex.eclypsesky.livedata.LiveDataLayout.lightGroup
import com.quavivex.eclypsesky.util.ByteHelper
import kotlin.ExperimentalUnsignedTypes

/**
 * Builds the payloads written to the controller. Each one is one or more 8-byte records from
 * ByteHelper.parseDataToBytes: the block index, the field's offset in it (LiveDataLayout) and the
 * new value. Levels, rotations, intensities, the fan speed and the setpoint are floats, and NaN
 * hands the value back to the controller's automation; the rest are unsigned integers.
 */
@ExperimentalUnsignedTypes
object CommandPayloads {

    private fun record(index: Int, offset: Int, data: Float) =
        ByteHelper.parseDataToBytes(index.toUShort(), offset.toUShort(), data)

    private fun record(index: Int, offset: Int, data: UInt) =
        ByteHelper.parseDataToBytes(index.toUShort(), offset.toUShort(), data)

    private fun flag(on: Boolean) = if (on) 1u else 0u

    fun setActionState(actionOn: Boolean, time: Int) =
        record(LiveDataLayout.ACTION_INDEX, LiveDataLayout.ACTION_REQUEST, flag(actionOn)) +
            record(LiveDataLayout.ACTION_INDEX, LiveDataLayout.ACTION_TIME, time.toUInt())

    fun setFanSpeed(fanSpeed: Float, fanBurst: Boolean) =
        record(LiveDataLayout.GLOBAL_INDEX, LiveDataLayout.FAN_SPEED, fanSpeed) +
            record(LiveDataLayout.GLOBAL_INDEX, LiveDataLayout.FAN_BURST, flag(fanBurst))

    fun setTemperatureSetpoint(temperature: Float) =
        record(LiveDataLayout.GLOBAL_INDEX, LiveDataLayout.TEMPERATURE_SETPOINT, temperature)

    fun setGlobalBlindLevel(level: Float) = record(LiveDataLayout.BLIND_INDEX, LiveDataLayout.BLIND_LEVEL, level)

    fun setGlobalBlindRotation(rotation: Float) =
        record(LiveDataLayout.BLIND_INDEX, LiveDataLayout.BLIND_ROTATION, rotation)

    fun setGroupBlindLevel(groupIndex: Int, level: Float) =
        record(LiveDataLayout.BLIND_INDEX, blindGroup(groupIndex) + LiveDataLayout.BLIND_LEVEL, level)

    fun setGroupBlindRotation(groupIndex: Int, rotation: Float) =
        record(LiveDataLayout.BLIND_INDEX, blindGroup(groupIndex) + LiveDataLayout.BLIND_ROTATION, rotation)

    fun setGlobalLightIntensity(intensity: Float) =
        record(LiveDataLayout.LIGHT_INDEX, LiveDataLayout.LIGHT_INTENSITY, intensity)

    fun setGroupLightIntensity(groupIndex: Int, intensity: Float) =
        record(LiveDataLayout.LIGHT_INDEX, lightGroup(groupIndex) + LiveDataLayout.LIGHT_INTENSITY, intensity)

    fun setGroupLightColor(groupIndex: Int, color: Int) =
        record(LiveDataLayout.LIGHT_INDEX, lightGroup(groupIndex) + LiveDataLayout.LIGHT_COLOR, color.toUInt())
}

package com.quavivex.eclypsesky.livedata.extensions

import com.quavivex.eclypsesky.livedata.LiveDataLayout
import com.quavivex.eclypsesky.livedata.LiveDataLayout.blindGroup
import com.quavivex.eclypsesky.livedata.LiveDataLayout.lightGroup
import com.quavivex.eclypsesky.util.ByteHelper
import com.quavivex.eclypsesky.util.reverseIfBigEndian
import kotlin.ExperimentalUnsignedTypes

/**
 * The four bytes of the field at offset, in the platform's order; a block too short to hold the
 * field is rejected.
 */
@ExperimentalUnsignedTypes
private fun UByteArray.field(offset: Int): UByteArray {
    require(offset >= 0 && offset + 4 <= size) { "Live data of $size bytes has no field at offset $offset" }
    return copyOfRange(offset, offset + 4).apply { reverseIfBigEndian() }
}

@ExperimentalUnsignedTypes
private fun UByteArray.floatAt(offset: Int) = ByteHelper.toFloat(field(offset))

@ExperimentalUnsignedTypes
private fun UByteArray.intAt(offset: Int) = ByteHelper.toInt(field(offset))

@ExperimentalUnsignedTypes
fun UByteArray.getTemperature() = floatAt(LiveDataLayout.TEMPERATURE)

@ExperimentalUnsignedTypes
fun UByteArray.getTemperatureSetpoint() = floatAt(LiveDataLayout.TEMPERATURE_SETPOINT)

@ExperimentalUnsignedTypes
fun UByteArray.getFanSpeed() = floatAt(LiveDataLayout.FAN_SPEED)

@ExperimentalUnsignedTypes
fun UByteArray.getFanSpeedFeedback() = floatAt(LiveDataLayout.FAN_SPEED_FEEDBACK)

@ExperimentalUnsignedTypes
fun UByteArray.getFanBurst() = intAt(LiveDataLayout.FAN_BURST) != 0

@ExperimentalUnsignedTypes
fun UByteArray.getCustomActionState(actionIndex: Int) =
    (ByteHelper.toUInt(field(LiveDataLayout.ACTION_STATE)) shr actionIndex) and 1u == 1u

@ExperimentalUnsignedTypes
fun UByteArray.getGlobalBlindLevel() = floatAt(LiveDataLayout.BLIND_LEVEL)

@ExperimentalUnsignedTypes
fun UByteArray.getGlobalBlindLevelFeedback() = floatAt(LiveDataLayout.BLIND_LEVEL_FEEDBACK)

@ExperimentalUnsignedTypes
fun UByteArray.getGlobalBlindRotation() = floatAt(LiveDataLayout.BLIND_ROTATION)

@ExperimentalUnsignedTypes
fun UByteArray.getGlobalBlindRotationFeedback() = floatAt(LiveDataLayout.BLIND_ROTATION_FEEDBACK)

@ExperimentalUnsignedTypes
fun UByteArray.getBlindGroupLevel(groupIndex: Int) =
    floatAt(blindGroup(groupIndex) + LiveDataLayout.BLIND_LEVEL)

@ExperimentalUnsignedTypes
fun UByteArray.getBlindGroupLevelFeedback(groupIndex: Int) =
    floatAt(blindGroup(groupIndex) + LiveDataLayout.BLIND_LEVEL_FEEDBACK)

@ExperimentalUnsignedTypes
fun UByteArray.getBlindGroupRotation(groupIndex: Int) =
    floatAt(blindGroup(groupIndex) + LiveDataLayout.BLIND_ROTATION)

@ExperimentalUnsignedTypes
fun UByteArray.getBlindGroupRotationFeedback(groupIndex: Int) =
    floatAt(blindGroup(groupIndex) + LiveDataLayout.BLIND_ROTATION_FEEDBACK)

@ExperimentalUnsignedTypes
fun UByteArray.getGlobalLightIntensity() = floatAt(LiveDataLayout.LIGHT_INTENSITY)

@ExperimentalUnsignedTypes
fun UByteArray.getGlobalLightIntensityFeedback() = floatAt(LiveDataLayout.LIGHT_INTENSITY_FEEDBACK)

@ExperimentalUnsignedTypes
fun UByteArray.getLightGroupIntensity(groupIndex: Int) =
    floatAt(lightGroup(groupIndex) + LiveDataLayout.LIGHT_INTENSITY)

@ExperimentalUnsignedTypes
fun UByteArray.getLightGroupIntensityFeedback(groupIndex: Int) =
    floatAt(lightGroup(groupIndex) + LiveDataLayout.LIGHT_INTENSITY_FEEDBACK)

@ExperimentalUnsignedTypes
fun UByteArray.getLightGroupColor(groupIndex: Int) = intAt(lightGroup(groupIndex) + LiveDataLayout.LIGHT_COLOR)

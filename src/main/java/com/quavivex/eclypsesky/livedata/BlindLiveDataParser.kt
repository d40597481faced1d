/*
 * Decodes blind live data from a raw payload. parse builds one global blind state and one state
 * per configured group, each through createBlindGroup, and then copies them into BlindLiveData.
 * createBlindGroup picks a level mode and a rotation mode from the auto-support flag and from
 * whether the raw value is NaN. It then takes either the raw value or its feedback value. The
 * configurations decide which group indexes are read, and the payload is only read, never changed.
 */
package com.quavivex.eclypsesky.livedata

import com.quavivex.eclypsesky.configuration.BlindConfiguration
import com.quavivex.eclypsesky.configuration.enums.hasRotations
import com.quavivex.eclypsesky.livedata.enums.AutoMode
import com.quavivex.eclypsesky.livedata.extensions.getBlindGroupLevel
import com.quavivex.eclypsesky.livedata.extensions.getBlindGroupLevelFeedback
import com.quavivex.eclypsesky.livedata.extensions.getBlindGroupRotation
import com.quavivex.eclypsesky.livedata.extensions.getBlindGroupRotationFeedback
import com.quavivex.eclypsesky.livedata.extensions.getGlobalBlindLevel
import com.quavivex.eclypsesky.livedata.extensions.getGlobalBlindLevelFeedback
import com.quavivex.eclypsesky.livedata.extensions.getGlobalBlindRotation
import com.quavivex.eclypsesky.livedata.extensions.getGlobalBlindRotationFeedback
import com.orange.BlindGroupState
import kotlin.ExperimentalUnsignedTypes

@ExperimentalUnsignedTypes
object BlindLiveDataParser {

    private fun createBlindGroup(
        groupIndex: Int,
        groupIsAutoSupported: Boolean,
        groupHasRotations: Boolean,
        levelRaw: Float,
        levelFeedbackRaw: Float,
        rotationRaw: Float,
        rotationFeedbackRaw: Float
    ): BlindGroupState {
        // First we determine the "autoMode" by looking at auto supported flag and Nan float values
        val levelAutoMode = when {
            // The auto-support check comes first, so an unsupported group is NotSupported even
            // with a NaN raw level; its level is then NaN.toInt(), which Kotlin turns into 0.
            !groupIsAutoSupported -> AutoMode.NotSupported
            // A NaN raw level marks full automatic control; any real number, including 0, counts
            // as Manual.
            levelRaw.isNaN() -> AutoMode.Full
            else -> AutoMode.Manual
        }
        val rotationAutoMode = when {
            // A group without rotations reports NotSupported rotation even when auto is supported,
            // so it never shows Full or Manual rotation.
            !groupHasRotations || !groupIsAutoSupported -> AutoMode.NotSupported
            rotationRaw.isNaN() -> AutoMode.Full
            else -> AutoMode.Manual
        }

        // Then we assign the values depending on the autoModes
        val level = when (levelAutoMode) {
            // In Full mode the feedback value is shown, truncated toward zero: a raw NaN with
            // feedback 42.7 gives level 42.
            AutoMode.Full -> levelFeedbackRaw.toInt()
            else -> levelRaw.toInt()
        }
        val rotation = when (rotationAutoMode) {
            AutoMode.Full -> rotationFeedbackRaw.toInt()
            else -> rotationRaw.toInt()
        }

        return BlindGroupState(groupIndex, level, rotation, levelAutoMode, rotationAutoMode)
    }

    fun parse(
        data: UByteArray,
        hasGlobalRotation: Boolean,
        configurations: List<BlindConfiguration>
    ): BlindLiveData {

        // Global auto support needs every enabled group to support auto, and disabled groups are
        // ignored; with no enabled groups all() returns true.
        val isAutoSupported = configurations.filter { it.isEnabled }.all { it.isAutoSupported }
        // The global group uses index -1, and only its values and modes are copied into the result
        // below.
        val globalBlindGroup = createBlindGroup(
            -1,
            isAutoSupported,
            hasGlobalRotation,
            data.getGlobalBlindLevel(),
            data.getGlobalBlindLevelFeedback(),
            data.getGlobalBlindRotation(),
            data.getGlobalBlindRotationFeedback(),
        )

        // Every configuration is read, whether enabled or not, in list order.
        val groups = configurations.map { config ->
            createBlindGroup(
                config.groupIndex,
                config.isAutoSupported,
                config.blindConfiguration.hasRotations(),
                data.getBlindGroupLevel(config.groupIndex),
                data.getBlindGroupLevelFeedback(config.groupIndex),
                data.getBlindGroupRotation(config.groupIndex),
                data.getBlindGroupRotationFeedback(config.groupIndex),
            )
        }

        // Global fields come from the global state, and each group state maps one-to-one onto a
        // BlindGroupLiveData.
        return BlindLiveData(
            globalLevel = globalBlindGroup.level,
            globalRotation = globalBlindGroup.rotation,
            levelMode = globalBlindGroup.levelMode,
            rotationMode = globalBlindGroup.rotationMode,
            groups = groups.map { blindGroupState ->
                BlindGroupLiveData(
                    groupIndex = blindGroupState.groupIndex,
                    level = blindGroupState.level,
                    rotation = blindGroupState.rotation,
                    levelMode = blindGroupState.levelMode,
                    rotationMode = blindGroupState.rotationMode,
                )
            },
        )
    }

}

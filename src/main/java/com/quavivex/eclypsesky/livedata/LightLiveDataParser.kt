/*
 * Decodes light live data from a raw payload. parse builds one global light state and one state
 * per configured group through createLightGroup, then copies them into LightLiveData. Each state
 * gets one mode from auto support and a NaN intensity, an intensity from the raw or feedback
 * value, and an optional color.
 */
package com.quavivex.eclypsesky.livedata

import com.quavivex.eclypsesky.configuration.LightConfiguration
import com.quavivex.eclypsesky.livedata.enums.AutoMode
import com.quavivex.eclypsesky.livedata.extensions.getGlobalLightIntensity
import com.quavivex.eclypsesky.livedata.extensions.getGlobalLightIntensityFeedback
import com.quavivex.eclypsesky.livedata.extensions.getLightGroupColor
import com.quavivex.eclypsesky.livedata.extensions.getLightGroupIntensity
import com.quavivex.eclypsesky.livedata.extensions.getLightGroupIntensityFeedback
import com.orange.LightGroupState
import kotlin.ExperimentalUnsignedTypes

@ExperimentalUnsignedTypes
object LightLiveDataParser {

    private fun createLightGroup(
        groupIndex: Int,
        isAutoSupported: Boolean,
        intensityRaw: Float,
        intensityFeedbackRaw: Float,
        colorRaw: Long,
    ): LightGroupState {
        // First we determine the "autoMode" by looking at auto supported flag and Nan float values
        val autoMode = when {
            // Auto support is checked first, so an unsupported group reports NotSupported and
            // keeps its raw intensity even when it is NaN.
            !isAutoSupported -> AutoMode.NotSupported
            intensityRaw.isNaN() -> AutoMode.Full
            else -> AutoMode.Manual
        }

        val intensity = when (autoMode) {
            AutoMode.Full -> intensityFeedbackRaw.toInt()
            else -> intensityRaw.toInt()
        }

        // A color of 0 becomes null, meaning no color; the global group passes 0, so it always
        // ends up with null.
        val color = if (colorRaw == 0L) null else colorRaw

        return LightGroupState(groupIndex, intensity, autoMode, color)
    }

    fun parse(
        data: UByteArray,
        configurations: List<LightConfiguration>
    ): LightLiveData {
        // The global group supports auto only if every enabled group does; with no enabled groups
        // this is true.
        val isAutoSupported = configurations.filter { it.isEnabled }.all { it.isAutoSupported }

        // The global group is built with index -1, and only its intensity and mode reach the
        // result.
        val groupIndex = -1

        // Set color to 0 for the global light group - we will use null instead.
        val globalLightGroup = createLightGroup(
            groupIndex,
            isAutoSupported,
            data.getGlobalLightIntensity(),
            data.getGlobalLightIntensityFeedback(),
            0
        )

        // Every configuration is read in list order. Colors are masked to their low 32 bits, so an
        // Int of -1 becomes 4294967295 and never a negative Long.
        val groups = configurations.map { config ->
            createLightGroup(
                config.groupIndex,
                config.isAutoSupported,
                data.getLightGroupIntensity(config.groupIndex),
                data.getLightGroupIntensityFeedback(config.groupIndex),
                data.getLightGroupColor(config.groupIndex).toLong().and(0xFFFFFFFF),
            )
        }

        return LightLiveData(
            globalLevel = globalLightGroup.intensity,
            levelMode = globalLightGroup.mode,
            groups = groups.map { lightGroupState ->
                LightGroupLiveData(
                    groupIndex = lightGroupState.groupIndex,
                    level = lightGroupState.intensity,
                    levelMode = lightGroupState.mode,
                    color = lightGroupState.color,
                )
            },
        )
    }
}

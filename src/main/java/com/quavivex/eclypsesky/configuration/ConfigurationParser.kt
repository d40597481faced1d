package com.quavivex.eclypsesky.configuration

import com.quavivex.eclypsesky.binaryencoding.PayloadReader
import com.quavivex.eclypsesky.configuration.enums.BlindConfigurationType
import kotlin.ExperimentalStdlibApi
import kotlin.ExperimentalUnsignedTypes

/**
 * Reads the configuration payloads. The global one holds its fields once; the others hold a count,
 * then that many entries, each with its fields in the order of the class's constructor.
 */
@ExperimentalUnsignedTypes
@ExperimentalStdlibApi
object ConfigurationParser {

    private fun <T> PayloadReader.entries(read: PayloadReader.() -> T): List<T> =
        List(readUnsignedInt()) { read() }

    fun parseGlobal(data: UByteArray) = PayloadReader(data).run {
        GlobalConfiguration(
            roomName = readString(),
            hasGlobalRotation = readBoolean(),
            isFanAutoSupported = readBoolean(),
            minSetpoint = readSignedInt(),
            maxSetpoint = readSignedInt(),
        )
    }

    fun parseActions(data: UByteArray) = PayloadReader(data).entries {
        ActionConfiguration(actionIndex = readUnsignedInt(), name = readString())
    }

    fun parseBlinds(data: UByteArray) = PayloadReader(data).entries {
        BlindConfiguration(
            groupIndex = readUnsignedInt(),
            name = readString(),
            isEnabled = readBoolean(),
            isAutoSupported = readBoolean(),
            blindConfiguration = BlindConfigurationType.fromCode(readUnsignedInt()),
        )
    }

    fun parseLights(data: UByteArray) = PayloadReader(data).entries {
        LightConfiguration(
            groupIndex = readUnsignedInt(),
            name = readString(),
            isEnabled = readBoolean(),
            isAutoSupported = readBoolean(),
        )
    }
}

package com.mellarel.app.mysanofi_workplace.Quavivex

import android.app.Activity
import android.util.Base64
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.WritableMap
import com.quavivex.eclypsesky.ble.Advertising
import com.quavivex.eclypsesky.ble.GattUuids
import com.quavivex.eclypsesky.commands.CommandPayloads
import com.quavivex.eclypsesky.configuration.ActionConfiguration
import com.quavivex.eclypsesky.configuration.BlindConfiguration
import com.quavivex.eclypsesky.configuration.ConfigurationParser
import com.quavivex.eclypsesky.configuration.GlobalConfiguration
import com.quavivex.eclypsesky.configuration.LightConfiguration
import com.quavivex.eclypsesky.configuration.enums.hasRotations
import com.quavivex.eclypsesky.livedata.ActionLiveDataParser
import com.quavivex.eclypsesky.livedata.BlindLiveDataParser
import com.quavivex.eclypsesky.livedata.GlobalLiveDataParser
import com.quavivex.eclypsesky.livedata.LightLiveDataParser

/**
 * Does the work behind QuavivexBridge with the room-control SDK: each call sends one
 * "QuavivexEvents" event back through the bridge, whose "type" is the name of the call, with the
 * result's fields, or "error" when the SDK rejects the input. The configurations parsed last are
 * kept, as the live data of the blinds, lights and actions is read against them. Being an
 * Activity, it needs a Looper on the thread that builds it.
 */
@OptIn(ExperimentalUnsignedTypes::class, ExperimentalStdlibApi::class)
class QuavivexActivity(
    reactContext: ReactApplicationContext,
    private val bridge: QuavivexBridge,
) : Activity() {
    private var globalConfiguration: GlobalConfiguration? = null
    private var actionConfigurations = emptyList<ActionConfiguration>()
    private var blindConfigurations = emptyList<BlindConfiguration>()
    private var lightConfigurations = emptyList<LightConfiguration>()

    private fun emit(type: String, result: () -> WritableMap) {
        val params = try {
            result()
        } catch (e: IllegalArgumentException) {
            Arguments.createMap().apply { putString("error", e.message) }
        }
        params.putString("type", type)
        bridge.sendEvent(params)
    }

    private fun map(fill: WritableMap.() -> Unit) = Arguments.createMap().apply(fill)

    private fun <T> list(items: List<T>, fill: WritableMap.(T) -> Unit) =
        Arguments.createArray().apply { items.forEach { pushMap(map { fill(it) }) } }

    private fun payload(type: String, bytes: () -> UByteArray) = emit(type) {
        map { putString("payload", Base64.encodeToString(bytes().asByteArray(), Base64.NO_WRAP)) }
    }

    fun getAccessPointWithManufacturerData(advertisingData: ByteArray, threshold: Int) =
        emit("getAccessPointWithManufacturerData") {
            val accessPoint = Advertising.accessPointWithManufacturerData(advertisingData.asUByteArray(), threshold)
            map {
                if (accessPoint == null) {
                    putNull("accessPoint")
                } else {
                    putMap("accessPoint", map { putInt("id", accessPoint.id); putInt("rssi", accessPoint.rssi) })
                }
            }
        }

    fun getAdvertisingPayload(payload: ByteArray) = emit("getAdvertisingPayload") {
        val data = Advertising.manufacturerData(payload.asUByteArray())
        map {
            if (data == null) {
                putNull("payload")
            } else {
                putInt("companyId", Advertising.companyId(data))
                putString("payload", Base64.encodeToString(data.asByteArray().copyOfRange(2, data.size), Base64.NO_WRAP))
            }
        }
    }

    fun getDevicesUUID() = emit("getDevicesUUID") {
        map { putArray("uuids", Arguments.createArray().apply { pushString(GattUuids.uuid(GattUuids.SERVICE)) }) }
    }

    fun getServiceAndCharacteristicsUuids(note: String) = emit("getServiceAndCharacteristicsUuids") {
        map {
            putString("note", note)
            putString("service", GattUuids.uuid(GattUuids.SERVICE))
            putMap("characteristics", map {
                GattUuids.characteristics.forEach { (name, id) -> putString(name, GattUuids.uuid(id)) }
            })
        }
    }

    fun parseGlobalConfiguration(data: ByteArray) = emit("parseGlobalConfiguration") {
        val configuration = ConfigurationParser.parseGlobal(data.asUByteArray())
        globalConfiguration = configuration
        map {
            putString("roomName", configuration.roomName)
            putBoolean("hasGlobalRotation", configuration.hasGlobalRotation)
            putBoolean("isFanAutoSupported", configuration.isFanAutoSupported)
            putInt("minSetpoint", configuration.minSetpoint)
            putInt("maxSetpoint", configuration.maxSetpoint)
        }
    }

    fun parseActionConfiguration(data: ByteArray) = emit("parseActionConfiguration") {
        actionConfigurations = ConfigurationParser.parseActions(data.asUByteArray())
        map {
            putArray("actions", list(actionConfigurations) {
                putInt("actionIndex", it.actionIndex)
                putString("name", it.name)
            })
        }
    }

    fun parseBlindConfiguration(data: ByteArray) = emit("parseBlindConfiguration") {
        blindConfigurations = ConfigurationParser.parseBlinds(data.asUByteArray())
        map {
            putArray("groups", list(blindConfigurations) {
                putInt("groupIndex", it.groupIndex)
                putString("name", it.name)
                putBoolean("isEnabled", it.isEnabled)
                putBoolean("isAutoSupported", it.isAutoSupported)
                putBoolean("hasRotations", it.blindConfiguration.hasRotations())
            })
        }
    }

    fun parseLightConfiguration(data: ByteArray) = emit("parseLightConfiguration") {
        lightConfigurations = ConfigurationParser.parseLights(data.asUByteArray())
        map {
            putArray("groups", list(lightConfigurations) {
                putInt("groupIndex", it.groupIndex)
                putString("name", it.name)
                putBoolean("isEnabled", it.isEnabled)
                putBoolean("isAutoSupported", it.isAutoSupported)
            })
        }
    }

    fun parseGlobalLiveData(data: ByteArray) = emit("parseGlobalLiveData") {
        // With no global configuration yet, the fan's mode is read from the data alone.
        val liveData = GlobalLiveDataParser.parse(data.asUByteArray(), globalConfiguration?.isFanAutoSupported ?: true)
        map {
            putDouble("temperature", liveData.temperature.toDouble())
            putDouble("temperatureSetpoint", liveData.temperatureSetpoint.toDouble())
            putInt("fanSpeed", liveData.fanSpeed)
            putString("fanMode", liveData.fanMode.name)
            putBoolean("fanBurst", liveData.fanBurst)
        }
    }

    fun parseActionLiveData(data: ByteArray) = emit("parseActionLiveData") {
        val liveData = ActionLiveDataParser.parse(data.asUByteArray(), actionConfigurations)
        map {
            putArray("actions", list(liveData) {
                putInt("actionIndex", it.actionIndex)
                putBoolean("state", it.state)
            })
        }
    }

    fun parseBlindLiveData(data: ByteArray) = emit("parseBlindLiveData") {
        val liveData = BlindLiveDataParser.parse(
            data.asUByteArray(),
            globalConfiguration?.hasGlobalRotation ?: false,
            blindConfigurations,
        )
        map {
            putInt("globalLevel", liveData.globalLevel)
            putInt("globalRotation", liveData.globalRotation)
            putString("levelMode", liveData.levelMode.name)
            putString("rotationMode", liveData.rotationMode.name)
            putArray("groups", list(liveData.groups) {
                putInt("groupIndex", it.groupIndex)
                putInt("level", it.level)
                putInt("rotation", it.rotation)
                putString("levelMode", it.levelMode.name)
                putString("rotationMode", it.rotationMode.name)
            })
        }
    }

    fun parseLightLiveData(data: ByteArray) = emit("parseLightLiveData") {
        val liveData = LightLiveDataParser.parse(data.asUByteArray(), lightConfigurations)
        map {
            putInt("globalLevel", liveData.globalLevel)
            putString("levelMode", liveData.levelMode.name)
            putArray("groups", list(liveData.groups) { group ->
                putInt("groupIndex", group.groupIndex)
                putInt("level", group.level)
                putString("levelMode", group.levelMode.name)
                group.color?.let { putDouble("color", it.toDouble()) } ?: putNull("color")
            })
        }
    }

    fun createSetActionStatePayload(actionOn: Boolean, time: Int) =
        payload("createSetActionStatePayload") { CommandPayloads.setActionState(actionOn, time) }

    fun createSetFanSpeedPayload(fanSpeed: Int, fanBurst: Boolean) =
        payload("createSetFanSpeedPayload") { CommandPayloads.setFanSpeed(fanSpeed.toFloat(), fanBurst) }

    fun createSetFanSpeedToAutoPayload(fanBurst: Boolean) =
        payload("createSetFanSpeedToAutoPayload") { CommandPayloads.setFanSpeed(Float.NaN, fanBurst) }

    fun createSetGlobalBlindLevelPayload(blindLevel: Int) =
        payload("createSetGlobalBlindLevelPayload") { CommandPayloads.setGlobalBlindLevel(blindLevel.toFloat()) }

    fun createSetGlobalBlindLevelToAutoPayload() =
        payload("createSetGlobalBlindLevelToAutoPayload") { CommandPayloads.setGlobalBlindLevel(Float.NaN) }

    fun createSetGlobalBlindRotationPayload(blindRotation: Int) =
        payload("createSetGlobalBlindRotationPayload") { CommandPayloads.setGlobalBlindRotation(blindRotation.toFloat()) }

    fun createSetGlobalBlindRotationToAutoPayload() =
        payload("createSetGlobalBlindRotationToAutoPayload") { CommandPayloads.setGlobalBlindRotation(Float.NaN) }

    fun createSetGlobalLightIntensityPayload(lightIntensity: Int) =
        payload("createSetGlobalLightIntensityPayload") {
            CommandPayloads.setGlobalLightIntensity(lightIntensity.toFloat())
        }

    fun createSetGlobalLightIntensityToAutoPayload() =
        payload("createSetGlobalLightIntensityToAutoPayload") { CommandPayloads.setGlobalLightIntensity(Float.NaN) }

    fun createSetGroupBlindLevelPayload(groupIndex: Int, blindLevel: Int) =
        payload("createSetGroupBlindLevelPayload") {
            CommandPayloads.setGroupBlindLevel(groupIndex, blindLevel.toFloat())
        }

    fun createSetGroupBlindLevelToAutoPayload(groupNumber: Int) =
        payload("createSetGroupBlindLevelToAutoPayload") { CommandPayloads.setGroupBlindLevel(groupNumber, Float.NaN) }

    fun createSetGroupBlindRotationPayload(groupIndex: Int, blindRotation: Int) =
        payload("createSetGroupBlindRotationPayload") {
            CommandPayloads.setGroupBlindRotation(groupIndex, blindRotation.toFloat())
        }

    fun createSetGroupBlindRotationToAutoPayload(groupNumber: Int) =
        payload("createSetGroupBlindRotationToAutoPayload") {
            CommandPayloads.setGroupBlindRotation(groupNumber, Float.NaN)
        }

    fun createSetGroupLightColorPayload(groupIndex: Long, lightColor: Int) =
        payload("createSetGroupLightColorPayload") { CommandPayloads.setGroupLightColor(groupIndex.toInt(), lightColor) }

    fun createSetGroupLightIntensityPayload(groupIndex: Int, lightIntensity: Int) =
        payload("createSetGroupLightIntensityPayload") {
            CommandPayloads.setGroupLightIntensity(groupIndex, lightIntensity.toFloat())
        }

    fun createSetGroupLightIntensityToAutoPayload(groupNumber: Int) =
        payload("createSetGroupLightIntensityToAutoPayload") {
            CommandPayloads.setGroupLightIntensity(groupNumber, Float.NaN)
        }

    fun createSetTemperatureSetpointPayload(temperature: Float) =
        payload("createSetTemperatureSetpointPayload") { CommandPayloads.setTemperatureSetpoint(temperature) }
}

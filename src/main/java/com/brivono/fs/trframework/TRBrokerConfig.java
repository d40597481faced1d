package com.brivono.fs.trframework;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.orange.BrokerConfigKey;
import com.orange.BrokerInfo;
import com.orange.BrokerStatus;
import com.orange.DebugLog;
import com.orange.DeviceCapabilitiesEntry;
import com.orange.LogSettings;
import com.orange.Notifier;
import com.orange.ParcelCreator;
import com.orange.TimedAccessKey;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Data class that stores a collection of broker configuration fields. This object is used to represent the data
 * contained within a broker config message and can be used to create them.
 */
public class TRBrokerConfig implements Parcelable {

  /**
   * Multiplier from a mode rate to milliseconds per advertisement. A rate of 32 gives 32 * 0.625 =
   * 20 ms, 1600 gives 1000 ms and 6400 gives 4000 ms.
   */
  public static final float TR_BROKER_MICROSECOND_ADVERTISEMENT_CONSTANT = 0.625f;

  /**
   * Multiplier between advertisingRate and the advertising interval. The default rate of 32 gives
   * an interval of 32 * 32 = 1024.
   */
  public static final int TR_BROKER_ADVERTISEMENT_CONSTANT = 32;

  /**
   * Raw battery bytes. Byte 0 holds the level and byte 1 holds the voltage in tenths of a volt.
   */
  public byte batteryStatus[];
  public byte bluetoothMacAddress[];
  // Broker metadata
  public long brokerTime;
  public byte connectResponse[];
  public int familyCode;
  public int firmwareVersion;
  public Double gpsLatitude;
  public Double gpsLongitude;
  public byte iBeaconMacAddress[];
  public int iBeaconMajor;
  public int iBeaconMinor;
  public byte iBeaconProximityUuid[];
  public byte iBeaconTxPowerRef;
  /**
   * Final and handed out directly by getVersions(), so callers that change the returned list
   * change this config.
   */
  public final ArrayList<TRComponentVersion> versions = new ArrayList<>();
  public int batteryLevel;
  public float batteryVoltage;
  /**
   * Bit field: 1 is RMS event enabled, 2 is RMS encryption enabled and 4 is iBeacon enabled. Each
   * setter changes only its own bit.
   */
  public int configBits;
  public Integer lastEventCounter;
  public byte lastEncryptedEventData[];
  /**
   * The state of the Access Code Required and Timed Access Enabled flags. This is used to support the methods of the
   * same name.
   */
  public int operationalFlags;
  public int timeSlotsSupported;
  public boolean moduleCodeSupported;
  public String moduleCode;
  public boolean accessCodeSupported;
  public String accessCode;
  public int burstModeDuration;
  public int burstModeRate;
  public int burstModeTxPower;
  public int normalModeRate;
  public int normalModeTxPower;
  public int lowPowerModeRate;
  public int lowPowerModeTxPower;
  public static final Creator<TRBrokerConfig> CREATOR = new ParcelCreator(4);
  public long phoneTime;
  public byte[] derivedEventDataKey;
  public long testStampDate;
  // Flags
  public boolean rmsSupported;
  public boolean ibeaconSupported;
  public boolean timedAccessSupported;
  public boolean advancedBeaconSupported;
  // Timed Access
  public final ArrayList<DKTimedAccess> timedAccessList = new ArrayList<>();
  public Long rtcTimestamp;
  // Broker advertising
  public int advertisingRate;
  public long serialNumber;
  public long systemCode;
  public int productCode;
  public int txPower;
  public long upi;

  /**
   * Constructs an empty broker config and disables every feature that is supported.
   */
  public TRBrokerConfig() {
    // The constructor gives the same cleared state that fillFromDevice() later overwrites for each
    // supported feature.
    super();
    timedAccessSupported = false;
    operationalFlags = 0;
    timedAccessList.clear();
    timeSlotsSupported = 0;
    moduleCodeSupported = false;
    moduleCode = null;
    accessCodeSupported = false;
    accessCode = null;
    advancedBeaconSupported = false;
    burstModeDuration = 0;
    burstModeRate = 0;
    burstModeTxPower = 0;
    normalModeRate = 0;
    normalModeTxPower = 0;
    lowPowerModeRate = 0;
    lowPowerModeTxPower = 0;

  }

  /**
   * Fills this broker config from a broker status message.
   *
   * @param device A {@link BrokerStatus} containing the status message data.
   */
  public final void fillFromStatus(BrokerStatus device) {
    serialNumber = device.serialNumber;
    systemCode = device.systemCode;
    familyCode = device.familyCode;
    productCode = device.productCode;
    // The level is the unsigned value of byte 0. When there is no battery status, both level and
    // voltage fall back to 0.
    batteryLevel = device.batteryStatus != null ? com.orange.SessionStore.readUInt8(
        0,
        device.batteryStatus
    ) : 0;
    // Byte 1 is unsigned tenths of a volt, so 0x1E (30) becomes 3.0 V. The status must hold at
    // least two bytes.
    batteryVoltage = device.batteryStatus != null ? (float)((device.batteryStatus[1]
        & 0xFF) / 10f) : 0f;
    batteryStatus = com.orange.SessionStore.copyOf(device.batteryStatus);
    connectResponse = com.orange.SessionStore.copyOf(device.connectResponse);
    firmwareVersion = device.firmwareVersion;
    brokerTime = device.brokerTime;
    phoneTime = device.phoneTime;
  }

  /**
   * Fills this broker config from an existing {@link TRDevice} and sets the supported features from the device's
   * capabilities.
   *
   * @param device The {@link TRDevice} to read from.
   */
  public final void fillFromDevice(TRDevice device) {
    if (device != null) {
      gpsLatitude = device.getLatitude();
      gpsLongitude = device.getLongitude();
      lastEventCounter = device.getRmsEventCounter();
      lastEncryptedEventData = device.getRmsEncryptedEventData();
      // Reset first so that a device without broker info reports neither feature as supported.
      rmsSupported = ibeaconSupported = false;
      BrokerInfo device1 = device.brokerInfo;
      if (device1 != null) {
        DeviceCapabilitiesEntry capabilities = DeviceCapabilitiesEntry.parse(
            device1.capabilityFlags,
            device1.extendedCapabilityFlags
        );
        timedAccessSupported = capabilities.timedAccessSupported;
        accessCodeSupported = capabilities.accessCodeSupported;
        moduleCodeSupported = capabilities.moduleCodeSupported;
        // The feature counts as supported only when the broker both supports it and reports it as
        // available.
        advancedBeaconSupported = capabilities.advancedBeaconSupported && capabilities.advancedBeaconAvailable;
        timeSlotsSupported = capabilities.timeSlotCount;
        rmsSupported = capabilities.rmsSupported;
        ibeaconSupported = capabilities.iBeaconSupported;
        // Without a capability version, support is derived from the firmware version
        if (capabilities.version == 0) {
          rmsSupported = device.firmwareVersion() >= 5;
          ibeaconSupported = device.firmwareVersion() >= 5;
        }

      }
    }
  }

  /**
   * Creates a broker configuration that can be sent to a device.
   *
   * @param device The device you wish to create a configuration for.
   * @return The broker configuration object that was created, or null if the device has no broker info.
   */
  @Nullable
  public static TRBrokerConfig createWith(@NonNull TRDevice device) {
    // Without broker info there are no capabilities to build a config from, so no config is
    // returned.
    if (device.brokerInfo == null) {
      return null;
    }
    TRBrokerConfig config = new TRBrokerConfig();
    config.fillFromDevice(device);
    // The rate 32 makes getAdvertisingInterval() return 1024.
    config.advertisingRate = TR_BROKER_ADVERTISEMENT_CONSTANT;
    config.txPower = 100;
    if (config.ibeaconSupported) {
      // Supported iBeacon starts with an all-zero 16-byte UUID, major and minor set to 0, and
      // transmission turned off until the caller sets them.
      config.iBeaconProximityUuid = new byte[16];
      com.orange.SessionStore.fill(config.iBeaconProximityUuid, (byte)0, 0, 16);
      config.iBeaconMajor = 0;
      config.iBeaconMinor = 0;
      config.setIBeaconEnabled(false);
    }
    if (config.rmsSupported) {
      // Both RMS bits are cleared. getRmsEventData() returns null until encryption is turned on
      // again.
      config.setRmsEventEnabled(false);
      config.setRmsEncryptionEnabled(false);
    }
    if (config.timedAccessSupported) {
      ArrayList<DKTimedAccess> updatedTimedAccessList = new ArrayList<>();

      // Creates one slot per supported time slot, indexed 0 to timeSlotsSupported - 1. A slot
      // count of 0 leaves the list empty.
      for (int i = 0; i < config.timeSlotsSupported; i++) {
        updatedTimedAccessList.add(new DKTimedAccess(i));
      }
      // The list field is final, so it is refilled in place rather than reassigned.
      config.timedAccessList.clear();
      config.timedAccessList.addAll(updatedTimedAccessList);
    }
    if (config.advancedBeaconSupported) {
      // Default advanced beacon profile. Burst lasts 30000 with rate 32 (20 ms), normal rate is
      // 1600 (1000 ms) and low power rate is 6400 (4000 ms).
      config.burstModeDuration = 30000;
      config.burstModeRate = 32;
      config.burstModeTxPower = 100;
      config.normalModeRate = 1600;
      config.normalModeTxPower = 100;
      config.lowPowerModeRate = 6400;
      config.lowPowerModeTxPower = 50;
    }
    return config;
  }

  /**
   * Constructs a class from a {@link Parcelable}.
   *
   * @param source A {@link Parcelable} containing broker data.
   * @see Parcelable
   */
  public TRBrokerConfig(Parcel source) {
    // The whole config travels as one JSON string written by writeToParcel(). If the string does
    // not parse, every field keeps its Java default and both lists stay empty.
    JSONObject parsed = com.orange.SessionStore.parseJson(source.readString());
    if (parsed != null) {
      fillFromJson(parsed);
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Fills the broker data from a {@link JSONObject}.
   *
   * @param input The {@link JSONObject} to be parsed.
   */
  public void fillFromJson(@NonNull JSONObject input) {
    // Every key falls back to a default when absent: numbers to 0, strings and byte fields to
    // whatever a null string yields, and flags to the getBoolean result.
    serialNumber = com.orange.SessionStore.getLong("serialNumber", input);
    systemCode = com.orange.SessionStore.getLong("systemCode", input);
    familyCode = com.orange.SessionStore.getInt(input, "familyCode", 0);
    productCode = com.orange.SessionStore.getInt(input, "productCode", 0);
    batteryLevel = com.orange.SessionStore.getInt(input, "batteryLevel", 0);
    Double voltage = com.orange.SessionStore.getDouble(input, "batteryVoltage");
    batteryVoltage = voltage != null ? voltage.floatValue() : 0f;
    firmwareVersion = com.orange.SessionStore.getInt(input, "firmwareVersion", 0);
    upi = com.orange.SessionStore.getLong("upi", input);
    batteryStatus = DebugLog.hexToBytes(com.orange.SessionStore.getString(
        input,
        "batteryStatus",
        null
    ));
    connectResponse = DebugLog.hexToBytes(com.orange.SessionStore.getString(
        input,
        "connectResponse",
        null
    ));
    bluetoothMacAddress = DebugLog.hexToBytes(com.orange.SessionStore.getString(
        input,
        "bluetoothMacAddress",
        null
    ));
    txPower = com.orange.SessionStore.getInt(input, "txPower", 0);
    advertisingRate = com.orange.SessionStore.getInt(input, "advertisingRate", 0);
    iBeaconProximityUuid = DebugLog.hexToBytes(com.orange.SessionStore.getString(
        input,
        "iBeaconProximityUuid",
        null
    ));
    iBeaconTxPowerRef = (byte)com.orange.SessionStore.getInt(input, "iBeaconTxPowerRef", 0);
    iBeaconMajor = com.orange.SessionStore.getInt(input, "iBeaconMajor", 0);
    iBeaconMinor = com.orange.SessionStore.getInt(input, "iBeaconMinor", 0);
    iBeaconMacAddress = DebugLog.hexToBytes(com.orange.SessionStore.getString(
        input,
        "iBeaconMacAddress",
        null
    ));
    rmsSupported = com.orange.SessionStore.getBoolean("rmsSupported", input);
    ibeaconSupported = com.orange.SessionStore.getBoolean("ibeaconSupported", input);
    // Parse component versions
    versions.clear();
    JSONArray versionArray = com.orange.SessionStore.getJsonArray("versions", input);
    versions.addAll(TRComponentVersion.versionCodec.fromJsonArray(versionArray));
    // Other metadata
    brokerTime = com.orange.SessionStore.getLong("brokerTime", input);
    phoneTime = com.orange.SessionStore.getLong("phoneTime", input);
    configBits = com.orange.SessionStore.getInt(input, "configBits", 0);
    derivedEventDataKey = DebugLog.hexToBytes(com.orange.SessionStore.getString(
        input,
        "derivedEventDataKey",
        null
    ));
    testStampDate = com.orange.SessionStore.getLong("testStampDate", input);
    gpsLatitude = com.orange.SessionStore.getDouble(input, "gpsLatitude");
    gpsLongitude = com.orange.SessionStore.getDouble(input, "gpsLongitude");
    lastEventCounter = com.orange.SessionStore.getInt(input, "lastEventCounter", 0);
    lastEncryptedEventData = DebugLog.hexToBytes(com.orange.SessionStore.getString(
        input,
        "lastEncryptedEventData",
        null
    ));
    // Get timed access list
    timedAccessSupported = com.orange.SessionStore.getBoolean("timedAccessSupported", input);
    operationalFlags = com.orange.SessionStore.getInt(input, "operationalFlags", 0);
    JSONArray timedAccessArray = com.orange.SessionStore.getJsonArray("timedAccess", input);
    // The list is rebuilt from the JSON, so timed access entries from before this call are
    // dropped.
    timedAccessList.clear();
    ArrayList<DKTimedAccess> timedAccessArrayList = new ArrayList<>();
    if (timedAccessArray != null) {
      // The first entry that fails to read ends the loop. Entries read before it are kept and the
      // rest are skipped without error.
      try {
        for (int i = 0; i < timedAccessArray.length(); i++) {
          JSONObject possibleTimedAccess = timedAccessArray.getJSONObject(i);
          DKTimedAccess timedAccess = new DKTimedAccess();
          timedAccess.fillFromJson(possibleTimedAccess);
          timedAccessArrayList.add(timedAccess);
        }
      } catch (Exception ignored) {
      }
    }
    timedAccessList.addAll(timedAccessArrayList);
    moduleCodeSupported = com.orange.SessionStore.getBoolean("moduleCodeSupported", input);
    moduleCode = com.orange.SessionStore.getString(input, "moduleCode", null);
    accessCodeSupported = com.orange.SessionStore.getBoolean("accessCodeSupported", input);
    accessCode = com.orange.SessionStore.getString(input, "accessCode", null);
    advancedBeaconSupported = com.orange.SessionStore.getBoolean("advancedBeaconSupported", input);
    burstModeDuration = com.orange.SessionStore.getInt(input, "burstModeDuration", 0);
    burstModeRate = com.orange.SessionStore.getInt(input, "burstModeRate", 0);
    burstModeTxPower = com.orange.SessionStore.getInt(input, "burstModeTxPower", 0);
    normalModeRate = com.orange.SessionStore.getInt(input, "normalModeRate", 0);
    normalModeTxPower = com.orange.SessionStore.getInt(input, "normalModeTxPower", 0);
    lowPowerModeRate = com.orange.SessionStore.getInt(input, "lowPowerModeRate", 0);
    lowPowerModeTxPower = com.orange.SessionStore.getInt(input, "lowPowerModeTxPower", 0);
  }

  /**
   * Gets the access code. The default is null
   *
   * @return The access code or null for not set.
   */
  @Nullable
  public String getAccessCode() {
    return accessCode;
  }

  /**
   * Gets the broker advertising interval, the advertising rate multiplied by
   * {@link #TR_BROKER_ADVERTISEMENT_CONSTANT}.
   *
   * @return The advertising interval.
   */
  public int getAdvertisingInterval() {
    // Example: a rate of 32 gives 32 * 32 = 1024. There is no overflow check for very large rates.
    return advertisingRate * TR_BROKER_ADVERTISEMENT_CONSTANT;
  }

  /**
   * Gets the broker advertising rate. See {@link #getAdvertisingInterval()} for the matching interval.
   *
   * @return The current advertising rate.
   */
  public int getAdvertisingRate() {
    return advertisingRate;
  }

  /**
   * Gets the broker advertising interval.
   *
   * @return The advertising interval.
   * @deprecated Use {@link #getAdvertisingInterval()}.
   */
  @Deprecated
  public int getAdvertisingRatePerSecond() {
    return getAdvertisingInterval();
  }

  /**
   * Gets the battery level.
   *
   * @return Battery level.
   */
  public int getBatteryLevel() {
    return batteryLevel;
  }

  /**
   * Gets the battery voltage in volts.
   *
   * @return Battery Voltage in volts.
   */
  public float getBatteryVoltage() {
    return batteryVoltage;
  }

  /**
   * Gets the Bluetooth Mac Address
   *
   * @return Bluetooth Mac address byte array.
   */
  @Nullable
  public byte[] getBluetoothMacAddress() {
    return bluetoothMacAddress;
  }

  /**
   * Gets the broker time.
   *
   * @return The broker time.
   */
  public long getBrokerTime() {
    return brokerTime;
  }

  /**
   * Gets the duration of the advertising burst mode.
   *
   * @return The duration of the burst mode.
   */
  public int getBurstModeDuration() {
    return burstModeDuration;
  }

  /**
   * Gets the interval of advertising packets during burst mode in milliseconds.
   *
   * @return The interval of the burst mode in milliseconds.
   */
  public float getBurstModeInterval() {
    // Example: a burst rate of 32 gives 20.0 ms.
    return burstModeRate * TR_BROKER_MICROSECOND_ADVERTISEMENT_CONSTANT;
  }

  /**
   * Gets the rate of advertising packets during burst mode. To find the time in milliseconds per broadcast multiply
   * this value by {@link #TR_BROKER_MICROSECOND_ADVERTISEMENT_CONSTANT}
   *
   * @return The rate of advertisement in burst mode.
   */
  public int getBurstModeRate() {
    return burstModeRate;
  }

  /**
   * Gets the transmission power of the advertising packets during burst mode.
   *
   * @return The transmission power of the advertising packets during burst mode.
   */
  public int getBurstModeTxPower() {
    return burstModeTxPower;
  }

  /**
   * Gets the current connect response byte array.
   *
   * @return The connect response or null if not supported.
   */
  @Nullable
  public byte[] getConnectResponse() {
    return connectResponse;
  }

  /**
   * Gets the device's family code.
   *
   * @return The device's family code.
   */
  public int getFamilyCode() {
    return familyCode;
  }

  /**
   * Gets the broker firmware version.
   *
   * @return The firmware version.
   */
  public int getFirmwareVersion() {
    return firmwareVersion;
  }

  /**
   * Returns a formatted string containing the component versions of this broker, separated by spaces. Each entry has
   * the format:
   * <br/>
   * shortName: major.minor
   *
   * @return A formatted string containing the component versions of this broker.
   */
  @NonNull
  public String getFirmwareVersionSummary() {
    ArrayList<String> version = new ArrayList<>();
    for (TRComponentVersion component : versions) {
      // Each entry reads like "shortName: 1.2". An unknown component gives an empty short name
      // before the colon.
      version.add(String.format(Locale.US, "%s: %s", component.getShortName(), component.getFormattedVersion()));
    }
    return DebugLog.join(" ", version);
  }

  /**
   * Gets the latitude sent by the phone.
   *
   * @return The latitude.
   */
  public double getGpsLatitude() {
    return gpsLatitude != null ? gpsLatitude : 0d;
  }

  /**
   * Gets the longitude sent by the phone.
   *
   * @return The longitude.
   */
  public double getGpsLongitude() {
    return gpsLongitude != null ? gpsLongitude : 0d;
  }

  /**
   * Gets the broker MAC address.
   *
   * @return The broker MAC address byte array.
   */
  @Nullable
  public byte[] getIBeaconMacAddress() {
    return iBeaconMacAddress;
  }

  /**
   * Gets the broker's iBeacon major value.
   *
   * @return The iBeacon Major value.
   */
  public int getIBeaconMajor() {
    return iBeaconMajor;
  }

  /**
   * Gets the broker's iBeacon minor value.
   *
   * @return The iBeacon Minor value.
   */
  public int getIBeaconMinor() {
    return iBeaconMinor;
  }

  /**
   * Gets the iBeacon UUID.
   *
   * @return The broker UUID.
   */
  @Nullable
  public byte[] getIBeaconProximityUuid() {
    return iBeaconProximityUuid;
  }

  /**
   * Gets the iBeacon transmit power reference.
   *
   * @return The transmit power reference value.
   */
  public byte getIBeaconTxPowerRef() {
    return iBeaconTxPowerRef;
  }

  /**
   * Gets the interval of advertising packets during low power mode in milliseconds.
   *
   * @return The interval of the low power mode in milliseconds.
   */
  public float getLowPowerModeInterval() {
    return lowPowerModeRate * TR_BROKER_MICROSECOND_ADVERTISEMENT_CONSTANT;
  }

  /**
   * Gets the rate of advertising packets during low power mode. To find the time in milliseconds per broadcast multiply
   * this value by {@link #TR_BROKER_MICROSECOND_ADVERTISEMENT_CONSTANT}
   *
   * @return The rate of advertisement in low power mode.
   */
  public int getLowPowerModeRate() {
    return lowPowerModeRate;
  }

  /**
   * Gets the transmission power of the advertising packets during low power mode.
   *
   * @return The transmission power of the advertising packets during low power mode.
   */
  public int getLowPowerModeTxPower() {
    return lowPowerModeTxPower;
  }

  /**
   * Gets the module code. The default is null
   *
   * @return The module code or null for not set.
   */
  @Nullable
  public String getModuleCode() {
    return moduleCode;
  }

  /**
   * Gets the interval of advertising packets during normal mode in milliseconds.
   *
   * @return The interval of the normal mode in milliseconds.
   */
  public float getNormalModeInterval() {
    return normalModeRate * TR_BROKER_MICROSECOND_ADVERTISEMENT_CONSTANT;
  }

  /**
   * Gets the rate of advertising packets during normal mode. To find the time in milliseconds per broadcast multiply
   * this value by {@link #TR_BROKER_MICROSECOND_ADVERTISEMENT_CONSTANT}
   *
   * @return The rate of advertisement in normal mode.
   */
  public int getNormalModeRate() {
    return normalModeRate;
  }

  /**
   * Gets the transmission power of the advertising packets during normal mode.
   *
   * @return The transmission power of the advertising packets during normal mode.
   */
  public int getNormalModeTxPower() {
    return normalModeTxPower;
  }

  /**
   * Gets the phone time.
   *
   * @return The phone time.
   */
  public long getPhoneTime() {
    return phoneTime;
  }

  /**
   * Gets the computed product code for the device. This is the lower five bits of the family code followed by the
   * product code, both as hexadecimal.
   *
   * @return The computed product code.
   */
  @NonNull
  public String getProduct() {
    // Only the low five bits of the family code are kept. Family 0x25 and product 0x0A give
    // "050A". A product code above 0xFF prints more than two digits.
    return String.format(Locale.US, "%02X%02X", familyCode & 0x1F, productCode);
  }

  /**
   * Gets the device's product code.
   *
   * @return The device's product code.
   */
  public int getProductCode() {
    return productCode;
  }

  /**
   * Gets the remote monitoring System Event Data. Only available if rms support is available and RMS Encryption is
   * Enabled.
   *
   * @return The rms event data or null if unsupported.
   */
  @Nullable
  public byte[] getRmsEventData() {
    byte[] result = null;
    // The result is null unless RMS is supported, encryption is enabled, the key, counter and
    // encrypted data are all present, and brokerTime is non-zero.
    if (isRmsSupported() &&
        isRmsEncryptionEnabled() &&
        derivedEventDataKey != null &&
        lastEventCounter != null &&
        lastEncryptedEventData != null &&
        brokerTime != 0) {
      // 16-byte block, exactly one AES block, as NoPadding needs. It holds the event counter at
      // offset 0, the serial number from offset 2 and the packed date in bytes 6 and 7. All other
      // bytes stay zero.
      byte[] rmsKeyDerivationData = new byte[16];
      com.orange.SessionStore.fill(rmsKeyDerivationData, (byte)0x00, 0, 16);
      com.orange.SessionStore.writeInt(
          1,
          rmsKeyDerivationData,
          0,
          lastEventCounter
      );
      com.orange.SessionStore.writeLong(
          serialNumber,
          rmsKeyDerivationData,
          2
      );
      // The date comes from brokerTime in UTC, so the block does not depend on the phone's time
      // zone.
      Calendar calendar = new GregorianCalendar();
      calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
      calendar.setTimeInMillis(brokerTime);
      int year = calendar.get(Calendar.YEAR);
      // Calendar months start at 0, so 1 is added to get the 1 to 12 value that the 4-bit month
      // field holds.
      int month = calendar.get(Calendar.MONTH) + 1;
      int day = calendar.get(Calendar.DAY_OF_MONTH);
      // Date packed into two bytes: year offset from 2000, 4-bit month and 5-bit day
      com.orange.SessionStore.writeByte(
          rmsKeyDerivationData,
          6,
          (year - 2000) << 1 | (month & 0x8) >> 3
      );
      com.orange.SessionStore.writeByte(
          rmsKeyDerivationData,
          7,
          (month & 0x7) << 5 | (day & 0x1F)
      );
      DebugLog.dump(derivedEventDataKey);
      int logLevel = LogSettings.level;
      DebugLog.dump(rmsKeyDerivationData);
      byte[] key = derivedEventDataKey;
      byte[] encryptedEventData = lastEncryptedEventData;
      try {
        // The key length must be a valid AES key size, or init fails and the exception is
        // swallowed.
        SecretKeySpec keySpec = new SecretKeySpec(key, 0, key.length, "AES");
        Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, keySpec);
        // ECB-encrypting the derivation block yields the bytes that decode the event data. Only
        // the first 8 are used.
        result = cipher.doFinal(rmsKeyDerivationData);
      } catch (Exception ignored) {
      }
      byte xorEventData[] = new byte[8];
      for (int i = 0; i < 8; i++) {
        // XOR with the first 8 bytes of the encrypted event data decodes them. The encrypted data
        // must be at least 8 bytes long.
        xorEventData[i] = (byte)(encryptedEventData[i] ^ result[i]);
      }
      result = xorEventData;
    }
    return result;
  }

  /**
   * Gets the RTC Timestamp.
   *
   * @return The real time timestamp or null for not set.
   */
  @Nullable
  public Long getRtcTimestamp() {
    return rtcTimestamp;
  }

  /**
   * Gets the device's Serial Number.
   *
   * @return The device's Serial Number.
   */
  public long getSerialNumber() {
    return serialNumber;
  }

  /**
   * Gets the device's System Code.
   *
   * @return The device's System Code.
   */
  public long getSystemCode() {
    return systemCode;
  }

  /**
   * Gets the last test stamp date value.
   *
   * @return The last test stamp date.
   */
  public long getTestStampDate() {
    return testStampDate;
  }

  /**
   * Gets the number of time slots available for timed access.
   *
   * @return The number of time slots.
   */
  public int getTimeSlotsSupported() {
    return timeSlotsSupported;
  }

  /**
   * Gets an {@link ArrayList} containing the broker's configured timed access list.
   *
   * @return An Array list of timed access time slots.
   */
  @NonNull
  public ArrayList<DKTimedAccess> getTimedAccessList() {
    return timedAccessList;
  }

  /**
   * Gets the broker's TX power.
   *
   * @return The broker's TX Power.
   */
  public int getTxPower() {
    return txPower;
  }

  /**
   * Gets the broker's UPI.
   *
   * @return The UPI.
   */
  public long getUpi() {
    return upi;
  }

  /**
   * Gets an {@link ArrayList} of all the component versions contained within this broker's firmware.
   *
   * @return An {@link ArrayList} of all the component versions contained within this broker's firmware.
   */
  @NonNull
  public ArrayList<TRComponentVersion> getVersions() {
    return versions;
  }

  /**
   * Gets the current accessCodeRequired flag. This indicates if an Access Code is required.
   *
   * @return True if an Access Code is required and false if it is not.
   */
  public boolean isAccessCodeRequired() {
    // Bit 1 of operationalFlags is Access Code Required. Bit 2 is Timed Access Enabled.
    return com.orange.SessionStore.hasFlag(
        operationalFlags,
        1
    );
  }

  /**
   * Indicates if the broker supports an access code.
   *
   * @return If Access Code support is active.
   */
  public boolean isAccessCodeSupported() {
    return accessCodeSupported;
  }

  /**
   * Broker support on the advanced beacon.
   *
   * @return true if the broker supports the advanced beacon feature and false if not.
   */
  public boolean isAdvancedBeaconSupported() {
    return advancedBeaconSupported;
  }

  /**
   * Gets the iBeacon enabled flag from the broker's Config Bits.
   *
   * @return True if IBeacon transmissions are enabled and false if not.
   */
  public boolean isIBeaconEnabled() {
    return com.orange.SessionStore.hasFlag(configBits, 4);
  }

  /**
   * Gets to see if iBeacon is supported.
   *
   * @return Returns iBeacon Support.
   */
  public boolean isIBeaconIsSupported() {
    return ibeaconSupported;
  }

  /**
   * Gets the support status of the module code flag. This indicates that the broker supports a module code.
   *
   * @return True for supported and false for unsupported.
   */
  public boolean isModuleCodeSupported() {
    return moduleCodeSupported;
  }

  /**
   * Gets the broker's Remote Monitoring System Encryption Enabled.
   *
   * @return True if a Remote Monitoring System Encryption is enabled and false if not.
   */
  public boolean isRmsEncryptionEnabled() {
    return com.orange.SessionStore.hasFlag(configBits, 2);
  }

  /**
   * Gets the broker's Remote Monitoring System Event Enabled.
   *
   * @return True if a Remote Monitoring System Event is enabled and false if not.
   */
  public boolean isRmsEventEnabled() {
    return com.orange.SessionStore.hasFlag(configBits, 1);
  }

  /**
   * Indicates if the broker supports an RMS.
   *
   * @return Remote Monitoring System Support.
   */
  public boolean isRmsSupported() {
    return rmsSupported;
  }

  /**
   * Gets the current timedAccessEnabledFlag
   *
   * @return true if time access is enabled and false if not.
   */
  public boolean isTimedAccessEnabled() {
    return com.orange.SessionStore.hasFlag(
        operationalFlags,
        2
    );
  }

  /**
   * Indicates if the broker has Timed Access support.
   *
   * @return Timed Access Support status.
   */
  public boolean isTimedAccessSupported() {
    return timedAccessSupported;
  }

  /**
   * Sets an access code that will be sent to the broker. A null value indicates that nothing will be sent to the
   * broker.
   *
   * @param accessCode The access code.
   */
  public void setAccessCode(@Nullable String accessCode) {
    this.accessCode = accessCode;
  }

  /**
   * Sets whether an access code is required.
   *
   * @param required Required.
   */
  public void setAccessCodeRequired(boolean required) {
    // Changes only bit 1 and leaves the timed access bit as it was.
    operationalFlags = com.orange.SessionStore.setFlag(
        operationalFlags,
        1,
        required
    );
  }

  /**
   * Sets the broker's advertising interval. The advertising rate becomes the interval divided by
   * {@link #TR_BROKER_ADVERTISEMENT_CONSTANT}, rounded down.
   *
   * @param advertisingInterval The advertising interval.
   */
  public void setAdvertisingInterval(int advertisingInterval) {
    // The rate is rounded down. An interval of 1000 becomes rate 31, which reads back as 992.
    advertisingRate = (int)Math.floor((float)advertisingInterval / (float)TR_BROKER_ADVERTISEMENT_CONSTANT);
  }

  /**
   * Sets the broker's advertising rate.
   *
   * @param advertisingRate The advertising rate.
   */
  public void setAdvertisingRate(int advertisingRate) {
    this.advertisingRate = advertisingRate;
  }

  /**
   * Sets the broker's advertising interval.
   *
   * @param advertisingRatePerSecond The advertising interval.
   * @deprecated Use {@link #setAdvertisingInterval(int)}.
   */
  @Deprecated
  public void setAdvertisingRatePerSecond(int advertisingRatePerSecond) {
    setAdvertisingInterval(advertisingRatePerSecond);
  }

  /**
   * Sets the duration of the advertising burst mode.
   *
   * @param burstModeDuration Duration of the burst mode.
   */
  public void setBurstModeDuration(int burstModeDuration) {
    this.burstModeDuration = burstModeDuration;
  }

  /**
   * Sets the advertisement rate of advertising packets during burst mode.
   *
   * @param burstModeRate The rate of advertisement in burst mode.
   */
  public void setBurstModeRate(int burstModeRate) {
    this.burstModeRate = burstModeRate;
  }

  /**
   * Sets the transmission power of the advertising packets during burst mode.
   *
   * @param burstModeTxPower Power of the advertising packets during burst mode.
   */
  public void setBurstModeTxPower(int burstModeTxPower) {
    this.burstModeTxPower = burstModeTxPower;
  }

  /**
   * Sets the iBeacon enabled flag in the broker's Config Bits.
   *
   * @param iBeaconEnabled True to enable IBeacon transmissions and false to disable them.
   */
  public void setIBeaconEnabled(boolean iBeaconEnabled) {
    // Changes only bit 4 of configBits and leaves the RMS bits as they were.
    this.configBits = com.orange.SessionStore.setFlag(
        configBits,
        4,
        iBeaconEnabled
    );
  }

  /**
   * Sets the iBeacon Major value for the broker.
   *
   * @param iBeaconMajor The iBeacon major value.
   */
  public void setIBeaconMajor(int iBeaconMajor) {
    this.iBeaconMajor = iBeaconMajor;
  }

  /**
   * Sets the iBeacon Minor value for the broker.
   *
   * @param iBeaconMinor The iBeacon minor value.
   */
  public void setIBeaconMinor(int iBeaconMinor) {
    this.iBeaconMinor = iBeaconMinor;
  }

  /**
   * Sets the iBeacon UUID value for the broker.
   *
   * @param iBeaconProximityUuid Proximity UUID used for the iBeacon.
   */
  public void setIBeaconProximityUuid(byte[] iBeaconProximityUuid) {
    this.iBeaconProximityUuid = iBeaconProximityUuid;
  }

  /**
   * Sets the iBeacon TX power reference value.
   *
   * @param iBeaconTxPowerRef The iBeacon transmit power reference.
   */
  public void setIBeaconTxPowerRef(byte iBeaconTxPowerRef) {
    this.iBeaconTxPowerRef = iBeaconTxPowerRef;
  }

  /**
   * Sets the rate of advertisement packets during low power mode.
   *
   * @param lowPowerModeRate The rate of advertisement in low power mode.
   */
  public void setLowPowerModeRate(int lowPowerModeRate) {
    this.lowPowerModeRate = lowPowerModeRate;
  }

  /**
   * Sets the transmission power of the advertising packets during low power mode.
   *
   * @param lowPowerModeTxPower Power of the advertising packets during low power mode.
   */
  public void setLowPowerModeTxPower(int lowPowerModeTxPower) {
    this.lowPowerModeTxPower = lowPowerModeTxPower;
  }

  /**
   * Sets a module code that will be sent to the broker. A null value indicates that nothing will be sent to the
   * broker.
   *
   * @param moduleCode The module code.
   */
  public void setModuleCode(@Nullable String moduleCode) {
    this.moduleCode = moduleCode;
  }

  /**
   * Sets the advertisement rate of advertising packets during normal mode.
   *
   * @param normalModeRate The rate of advertisement in normal mode.
   */
  public void setNormalModeRate(int normalModeRate) {
    this.normalModeRate = normalModeRate;
  }

  /**
   * Sets the transmission power of the advertising packets during normal mode.
   *
   * @param normalModeTxPower Power of the advertising packets during normal mode.
   */
  public void setNormalModeTxPower(int normalModeTxPower) {
    this.normalModeTxPower = normalModeTxPower;
  }

  /**
   * Sets the broker's Remote Monitoring System Encryption Enabled.
   *
   * @param rmsEncryptionEnabled True if a Remote Monitoring System Encryption is enabled and false if not.
   */
  public void setRmsEncryptionEnabled(boolean rmsEncryptionEnabled) {
    // Bit 2 must be on, along with RMS support, for getRmsEventData() to return data.
    this.configBits = com.orange.SessionStore.setFlag(
        configBits,
        2,
        rmsEncryptionEnabled
    );
  }

  /**
   * Sets the broker's Remote Monitoring System Event Enabled.
   *
   * @param rmsEventEnabled True if a Remote Monitoring System Event is enabled and false if not.
   */
  public void setRmsEventEnabled(boolean rmsEventEnabled) {
    configBits = com.orange.SessionStore.setFlag(
        configBits,
        1,
        rmsEventEnabled
    );
  }

  /**
   * Sets the RTC Timestamp.
   *
   * @param rtcTimestamp The real time timestamp, or null for not set.
   */
  public void setRtcTimestamp(@Nullable Long rtcTimestamp) {
    this.rtcTimestamp = rtcTimestamp;
  }

  /**
   * Replaces the timed access entry at the given index. Indexes outside the current list are ignored.
   *
   * @param timedAccess The timed access object to set.
   * @param index       The index of the access to set.
   */
  public void setTimedAccess(@NonNull DKTimedAccess timedAccess, int index) {
    // Out-of-range indexes are ignored without error. The list never grows here.
    if (index >= 0 && index < timedAccessList.size()) {
      timedAccessList.set(index, timedAccess);
    }
  }

  /**
   * Sets this broker's timed access enabled flag.
   *
   * @param newTimedAccessEnabledFlag New value for the timed access enabled flag. Set it to true to enable timed
   *                                  access and
   *                                  false to disable it.
   */
  public void setTimedAccessEnabled(boolean newTimedAccessEnabledFlag) {
    // Changes only bit 2 and leaves the access code bit as it was.
    operationalFlags = com.orange.SessionStore.setFlag(
        operationalFlags,
        2,
        newTimedAccessEnabledFlag
    );
  }

  /**
   * Sets the broker TX power.
   *
   * @param txPower TX Power to set.
   */
  public void setTxPower(int txPower) {
    this.txPower = txPower;
  }

  /**
   * Creates a {@link JSONObject} containing the data in this instance.
   *
   * @return A {@link JSONObject} containing the data in this instance.
   */
  @NonNull
  public JSONObject toJsonObject() {
    // The keys match those read by fillFromJson(), so a config survives the JSON round trip used
    // for parceling.
    JSONObject result = new JSONObject();
    com.orange.SessionStore.put(result, BrokerConfigKey.serialNumber, serialNumber);
    com.orange.SessionStore.put(result, BrokerConfigKey.systemCode, systemCode);
    com.orange.SessionStore.put(result, BrokerConfigKey.familyCode, familyCode);
    com.orange.SessionStore.put(result, BrokerConfigKey.productCode, productCode);
    com.orange.SessionStore.put(result, BrokerConfigKey.batteryLevel, batteryLevel);
    com.orange.SessionStore.put(result, BrokerConfigKey.batteryVoltage, batteryVoltage);
    com.orange.SessionStore.put(result, BrokerConfigKey.firmwareVersion, firmwareVersion);
    com.orange.SessionStore.put(result, BrokerConfigKey.upi, upi);
    com.orange.SessionStore.put(result, BrokerConfigKey.batteryStatus, DebugLog.bytesToHex(batteryStatus));
    com.orange.SessionStore.put(result, BrokerConfigKey.connectResponse, DebugLog.bytesToHex(connectResponse));
    com.orange.SessionStore.put(result, BrokerConfigKey.bluetoothMacAddress, DebugLog.bytesToHex(bluetoothMacAddress));
    com.orange.SessionStore.put(result, BrokerConfigKey.txPower, txPower);
    com.orange.SessionStore.put(result, BrokerConfigKey.advertisingRate, advertisingRate);
    com.orange.SessionStore.put(
        result,
        BrokerConfigKey.iBeaconProximityUuid,
        DebugLog.bytesToHex(iBeaconProximityUuid)
    );
    com.orange.SessionStore.put(result, BrokerConfigKey.iBeaconTxPowerRef, iBeaconTxPowerRef);
    com.orange.SessionStore.put(result, BrokerConfigKey.iBeaconMajor, iBeaconMajor);
    com.orange.SessionStore.put(result, BrokerConfigKey.iBeaconMinor, iBeaconMinor);
    com.orange.SessionStore.put(
        result,
        BrokerConfigKey.iBeaconMacAddress,
        DebugLog.bytesToHex(iBeaconMacAddress)
    );
    com.orange.SessionStore.put(result, BrokerConfigKey.lastEventCounter, lastEventCounter);
    com.orange.SessionStore.put(result, BrokerConfigKey.lastEncryptedEventData, DebugLog.bytesToHex(lastEncryptedEventData));
    com.orange.SessionStore.putList(result, BrokerConfigKey.versions, versions);
    com.orange.SessionStore.put(result, BrokerConfigKey.brokerTime, brokerTime);
    com.orange.SessionStore.put(result, BrokerConfigKey.phoneTime, phoneTime);
    com.orange.SessionStore.put(result, BrokerConfigKey.configBits, configBits);
    com.orange.SessionStore.put(result, BrokerConfigKey.derivedEventDataKey, DebugLog.bytesToHex(derivedEventDataKey));
    com.orange.SessionStore.put(result, BrokerConfigKey.testStampDate, testStampDate);
    com.orange.SessionStore.put(result, BrokerConfigKey.gpsLatitude, gpsLatitude);
    com.orange.SessionStore.put(result, BrokerConfigKey.gpsLongitude, gpsLongitude);
    com.orange.SessionStore.put(result, BrokerConfigKey.rmsSupported, rmsSupported);
    com.orange.SessionStore.put(result, BrokerConfigKey.ibeaconSupported, ibeaconSupported);
    com.orange.SessionStore.put(result, BrokerConfigKey.timedAccessSupported, timedAccessSupported);
    com.orange.SessionStore.put(result, BrokerConfigKey.operationalFlags, operationalFlags);
    JSONArray timedAccessArray = new JSONArray();
    // Each slot is written field by field, so the output has the shape
    // DKTimedAccess.fillFromJson() reads back.
    for (DKTimedAccess timedAccess : timedAccessList) {
      JSONObject timedAccessObject = new JSONObject();
      com.orange.SessionStore.put(timedAccessObject, TimedAccessKey.slotIndex, timedAccess.slotIndex);
      com.orange.SessionStore.put(timedAccessObject, TimedAccessKey.enabled, timedAccess.enabled);
      com.orange.SessionStore.put(timedAccessObject, TimedAccessKey.startTime, timedAccess.startTime);
      com.orange.SessionStore.put(timedAccessObject, TimedAccessKey.endTime, timedAccess.endTime);
      com.orange.SessionStore.put(timedAccessObject, TimedAccessKey.sundayEnabled, timedAccess.sundayEnabled);
      com.orange.SessionStore.put(timedAccessObject, TimedAccessKey.mondayEnabled, timedAccess.mondayEnabled);
      com.orange.SessionStore.put(timedAccessObject, TimedAccessKey.tuesdayEnabled, timedAccess.tuesdayEnabled);
      com.orange.SessionStore.put(timedAccessObject, TimedAccessKey.wednesdayEnabled, timedAccess.wednesdayEnabled);
      com.orange.SessionStore.put(timedAccessObject, TimedAccessKey.thursdayEnabled, timedAccess.thursdayEnabled);
      com.orange.SessionStore.put(timedAccessObject, TimedAccessKey.fridayEnabled, timedAccess.fridayEnabled);
      com.orange.SessionStore.put(timedAccessObject, TimedAccessKey.saturdayEnabled, timedAccess.saturdayEnabled);
      timedAccessArray.put(timedAccessObject);
    }
    com.orange.SessionStore.put(result, BrokerConfigKey.timedAccess, timedAccessArray);
    com.orange.SessionStore.put(result, BrokerConfigKey.moduleCodeSupported, moduleCodeSupported);
    com.orange.SessionStore.put(result, BrokerConfigKey.moduleCode, moduleCode);
    com.orange.SessionStore.put(result, BrokerConfigKey.accessCodeSupported, accessCodeSupported);
    com.orange.SessionStore.put(result, BrokerConfigKey.accessCode, accessCode);
    com.orange.SessionStore.put(result, BrokerConfigKey.advancedBeaconSupported, advancedBeaconSupported);
    com.orange.SessionStore.put(result, BrokerConfigKey.burstModeDuration, burstModeDuration);
    com.orange.SessionStore.put(result, BrokerConfigKey.burstModeRate, burstModeRate);
    com.orange.SessionStore.put(result, BrokerConfigKey.burstModeTxPower, burstModeTxPower);
    com.orange.SessionStore.put(result, BrokerConfigKey.normalModeRate, normalModeRate);
    com.orange.SessionStore.put(result, BrokerConfigKey.normalModeTxPower, normalModeTxPower);
    com.orange.SessionStore.put(result, BrokerConfigKey.lowPowerModeRate, lowPowerModeRate);
    com.orange.SessionStore.put(result, BrokerConfigKey.lowPowerModeTxPower, lowPowerModeTxPower);
    return result;
  }

  @NonNull
  @Override
  public String toString() {
    // Any exception while building the text falls back to the default Object string, so a partly
    // filled config still prints.
    try {
      StringBuilder builder = new StringBuilder();
      builder.append("\nSerial Number: " + serialNumber);
      builder.append("\nSystem Code: " + String.format(Locale.US, "%08X", systemCode));
      builder.append("\nTX Power: " + txPower);
      builder.append("\nBeacon Rate: " + getAdvertisingRatePerSecond() + " (" + advertisingRate + ")");
      builder.append("\nConfig Bits: " + DebugLog.formatBits(configBits));
      builder.append("\nUPI: " + upi);
      builder.append("\nRMS Event Enabled: " + isRmsEventEnabled());
      builder.append("\nRMS Encryption Enabled: " + isRmsEncryptionEnabled());
      builder.append("\niBeacon Enabled: " + isIBeaconEnabled());
      builder.append("\niBeacon UUID: " + DebugLog.bytesToHex(iBeaconProximityUuid));
      builder.append("\niBeacon Power Ref: " + (int)iBeaconTxPowerRef);
      builder.append("\niBeacon Major: " + iBeaconMajor);
      builder.append("\niBeacon Minor: " + iBeaconMinor);
      for (TRComponentVersion version : versions) {
        builder.append("\nVersion(" + version.getComponentIndex() + "): " + version.getFormattedVersion());
      }
      builder.append("\nTest Stamp: " + Notifier.formatDate(testStampDate));
      builder.append("\nModule Code: " + moduleCode);
      builder.append("\nAccess Code Required: " + isAccessCodeRequired());
      builder.append("\nAccess Code: " + accessCode);
      builder.append("\nTimed Access Enabled: " + isTimedAccessEnabled());
      for (int i = 0; i < timedAccessList.size(); i++) {
        builder.append("\nTA(" + i + ") = " + timedAccessList.get(i).toString());
      }
      builder.append("\nBurst Duration: " + burstModeDuration);
      // Integer milliseconds: rate * 0.625, rounded down. 1600 prints 1000 and 33 prints 20.
      builder.append("\nBurst Rate: " + (burstModeRate * 625) / 1000);
      builder.append("\nBurst TX: " + burstModeTxPower);
      builder.append("\nNormal Rate: " + (normalModeRate * 625) / 1000);
      builder.append("\nNormal TX: " + normalModeTxPower);
      builder.append("\nLow Power Rate: " + (lowPowerModeRate * 625) / 1000);
      builder.append("\nLow Power TX: " + lowPowerModeTxPower);
      return builder.toString();
    } catch (Exception ignored) {
    }
    return super.toString();
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Must stay paired with the Parcel constructor, which parses this single string.
    dest.writeString(toJsonObject().toString());
  }

}

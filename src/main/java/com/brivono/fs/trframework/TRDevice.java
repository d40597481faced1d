/*
 * Holds the state of one discovered BLE device together with the permission data carried by its
 * auth cookie. State arrives in three ways. update() merges a scanned BlePeripheral, an AuthCookie
 * and discovery settings, and also keeps a smoothed RSSI and intent-region flags. fillFromJson2()
 * replaces fields from a JSON object. The Parcelable path round-trips the object as a single JSON
 * string through toJsonObject() and fillFromJson2(). Most getters read the peripheral or the
 * DeviceSummary, either of which may be absent, and fall back to null, -1, 0 or an empty string;
 * getConnectionState() combines this device's cookie with SessionRegistry and TetherRegistry.
 */
package com.brivono.fs.trframework;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.orange.ActionStatistics;
import com.orange.ActionTimer;
import com.orange.AuthCookie;
import com.orange.BrokerInfo;
import com.orange.BlePeripheral;
import com.orange.DeviceComparator;
import com.orange.DeviceSummary;
import com.orange.SessionRegistry;
import com.orange.SessionStateSwitch;
import com.orange.SqlUtil;
import com.orange.TetherRegistry;
import com.orange.KeyProvider;
import com.orange.ProductDetails;
import com.orange.ServiceNotifier;
import com.orange.AtomicHelper;
import com.orange.EncoderBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Public fields are written directly by update() and fillFromJson2(); the getters below mostly
 * wrap them so that callers get an empty string or a sentinel instead of null.
 */
public final class TRDevice implements Parcelable
{
  public Long permissionId;
  public String permissionName;
  public String permissionDescription;

  public String serialNumber;
  public String deviceName;
  public String deviceDescription;
  public Integer lastRssiValue;
  public Integer averageRssiValue;
  public String accessCategory;
  public String accessCategoryDescription;
  public Long accessStartDate;
  public Long accessEndDate;
  public String ownerName;
  public Long firstUpdateTime;
  public Long lastUpdated;
  public Long firstDiscoveryTime;
  public Double latitude;
  public Double longitude;
  public String tetheringId;
  public String setId;
  public String cardCategoryName;
  public String cardCategoryDescription;

  /**
   * The map is final and is never replaced, only cleared and refilled by update() from the cookie
   * and by fillFromJson2() from JSON. getMetaData() hands out this same instance, so changes made
   * by a caller change the device.
   */
  public final HashMap<String, String> metaData = new HashMap<>();

  public boolean keyDevicePermissionFlag = false;
  public boolean keyOwnerPermissionFlag = false;
  public boolean keyDevicePermissionSet = false;
  public boolean keyOwnerPermissionSet = false;
  public boolean tetheringEnabled = false;
  /**
   * New objects start at 120, and update() resets the value to 120 whenever a cookie is supplied,
   * but fillFromJson2() falls back to 0 when the key is missing.
   */
  public int tetheringTimeout = 120;

  /**
   * Only the no-argument constructor sets this to true; an object built from a Parcel keeps it
   * null unless the JSON supplies a value.
   */
  public Boolean isNew;
  /**
   * update() overwrites this only when the peripheral reports a system code, so otherwise the
   * previous value is kept; getBrokerSystemCode() renders it as hex.
   */
  public long brokerSystemCode;
  public boolean isWithinIntentRegion;
  public boolean didEnterIntentRegion;
  public boolean didExitIntentRegion;
  /**
   * Set to the wall-clock milliseconds at which the smoothed RSSI first reached the intent
   * threshold, and reset to null whenever the device is outside; it is not serialized.
   */
  public Long intentRegionEntryTime;

  public BlePeripheral peripheral;
  public AuthCookie cookie;
  public BrokerInfo brokerInfo;
  public TROwner owner;

  public DeviceSummary summary;

  public TRDevice()
  {
    // Only this constructor marks the device as new.
    isNew = true;
  }

  public TRDevice(Parcel in)
  {
    // Reads exactly the one string that writeToParcel() wrote. If it does not parse, every field
    // keeps its declared default and isNew stays null.
    JSONObject json = AtomicHelper.parseJson(in.readString());
    if (json != null)
    {
      fillFromJson2(json);
    }
  }

  /**
   * Required by Parcelable so the framework can rebuild instances and arrays from a Parcel.
   */
  public static final Creator<TRDevice> CREATOR = new Creator<TRDevice>()
  {
    @Override
    public TRDevice createFromParcel(Parcel in)
    {
      return new TRDevice(in);
    }

    @Override
    public TRDevice[] newArray(int size)
    {
      return new TRDevice[size];
    }
  };

  public static TRDevice deviceFromJson(JSONObject json)
  {
    // Expects a wrapper object with a "device" entry and returns null when that entry is absent,
    // rather than an empty device.
    JSONObject jDevice = AtomicHelper.getObject(JSONObject.class, json, "device");
    TRDevice device = null;
    if (jDevice != null)
    {
      device = new TRDevice();
      device.fillFromJson2(jDevice);
    }
    return device;
  }

  /**
   * Overwrites every field whose key toJsonObject() writes, using the same key names. Fields that
   * have no key, such as firstUpdateTime, firstDiscoveryTime, tetheringId, intentRegionEntryTime,
   * owner and brokerInfo, keep whatever value the object already had.
   */
  public final void fillFromJson2(JSONObject json)
  {
    serialNumber = AtomicHelper.getString(json, "serialNumber", null);
    deviceName = AtomicHelper.getString(json, "deviceName", null);
    deviceDescription = AtomicHelper.getString(json, "deviceDescription", null);
    // Both RSSI fields fall back to 0, not null, when the key is missing.
    lastRssiValue = AtomicHelper.getInt(json, "lastRssiValue", 0);
    averageRssiValue = AtomicHelper.getInt(json, "averageRssiValue", 0);
    accessCategory = AtomicHelper.getString(json, "accessCategory", null);
    accessCategoryDescription = AtomicHelper.getString(json, "accessCategoryDescription", null);
    accessStartDate = AtomicHelper.getLong("accessStartDate", json);
    accessEndDate = AtomicHelper.getLong("accessEndDate", json);
    ownerName = AtomicHelper.getString(json, "ownerName", null);
    lastUpdated = AtomicHelper.getLong("lastUpdated", json);
    permissionId = AtomicHelper.getLong("permissionId", json);
    permissionName = AtomicHelper.getString(json, "permissionName", null);
    permissionDescription = AtomicHelper.getString(json, "permissionDescription", null);
    cardCategoryName = AtomicHelper.getString(json, "cardCategoryName", null);
    cardCategoryDescription = AtomicHelper.getString(json, "cardCategoryDescription", null);
    setId = AtomicHelper.getString(json, "setId", null);
    latitude = AtomicHelper.getDouble(json, "latitude");
    longitude = AtomicHelper.getDouble(json, "longitude");
    isNew = AtomicHelper.getBoolean("isNew", json);
    brokerSystemCode = AtomicHelper.getLong("brokerSystemCode", json);
    isWithinIntentRegion = AtomicHelper.getBoolean("isWithinIntentRegion", json);
    didEnterIntentRegion = AtomicHelper.getBoolean("didEnterIntentRegion", json);
    didExitIntentRegion = AtomicHelper.getBoolean("didExitIntentRegion", json);
    keyDevicePermissionFlag = AtomicHelper.getBoolean("has_kdp", json);
    keyOwnerPermissionFlag = AtomicHelper.getBoolean("has_kop", json);
    keyDevicePermissionSet = AtomicHelper.getBoolean("is_kdp", json);
    keyOwnerPermissionSet = AtomicHelper.getBoolean("is_kop", json);
    tetheringEnabled = AtomicHelper.getBoolean("tethering_enabled", json);
    // The fallback here is 0, which differs from the 120 used by the constructor and by update().
    tetheringTimeout = AtomicHelper.getInt(json, "tethering_timeout", 0);

    // The cookie is replaced only when "authCookie" decodes to bytes; otherwise the existing
    // cookie is left in place, unlike peripheral and summary, which are cleared below.
    byte[] cookieData = ServiceNotifier.decodeBytes(AtomicHelper.getString(json, "authCookie", null));
    if (cookieData != null)
    {
      cookie = new AuthCookie();
      // -1 marks a missing type, and in that case the new AuthCookie keeps its own default. The
      // type is assigned before parse() so that parse() runs with the stored type already set.
      int type = AtomicHelper.getInt(json, "protobuf_cookie_type", -1);
      if (type != -1)
      {
        cookie.cookieType = type;
      }
      cookie.parse(cookieData);
    }

    // Cleared first so that a JSON object without "peripheral" removes a previously held
    // peripheral instead of keeping it.
    peripheral = null;
    JSONObject jPeripheral = AtomicHelper.getObject(JSONObject.class, json, "peripheral");
    if (jPeripheral != null)
    {
      peripheral = new BlePeripheral();
      peripheral.fillFromJson(jPeripheral);
    }

    summary = null;
    JSONObject jSummary = AtomicHelper.getObject(JSONObject.class, json, "summary");
    if (jSummary != null)
    {
      summary = new DeviceSummary();
      summary.fillFromJson(jSummary);
    }

    // A missing or unconvertible "metaData" leaves the map empty after the clear.
    LinkedHashMap<String, String> tMetaData = AtomicHelper.toStringMap(AtomicHelper.getJsonObject("metaData", json));
    metaData.clear();
    if (tMetaData != null)
    {
      metaData.putAll(tMetaData);
    }
  }

  /**
   * Each comparator factory passes DeviceComparator the sort direction plus a distinct selector
   * code from 0 to 4; only DeviceComparator gives those codes meaning.
   */
  public static Comparator<TRDevice> getBatteryComparator(boolean ascending)
  {
    return new DeviceComparator(ascending, 1);
  }

  public static Comparator<TRDevice> getDeviceNameComparator(boolean ascending)
  {
    return new DeviceComparator(ascending, 4);
  }

  public static Comparator<TRDevice> getRssiComparator(boolean ascending)
  {
    return new DeviceComparator(ascending, 0);
  }

  public static Comparator<TRDevice> getSerialNumberComparator(boolean ascending)
  {
    return new DeviceComparator(ascending, 3);
  }

  public static Comparator<TRDevice> getTimeSinceLastUpdateComparator(boolean ascending)
  {
    return new DeviceComparator(ascending, 2);
  }


  /**
   * @return local name of the device or null
   */
  public @Nullable String bleFriendlyName()
  {
    return peripheral == null ? null : peripheral.localName;
  }

  /**
   * Produces the JSON that writeToParcel() sends and fillFromJson2() reads back, with matching
   * keys. Fields not written here (firstUpdateTime, firstDiscoveryTime, tetheringId,
   * intentRegionEntryTime, owner, brokerInfo) are not carried through a Parcel copy.
   */
  public final JSONObject toJsonObject()
  {
    JSONObject json = new JSONObject();
    AtomicHelper.put(json, "serialNumber", serialNumber);
    AtomicHelper.put(json, "deviceName", deviceName);
    AtomicHelper.put(json, "deviceDescription", deviceDescription);
    AtomicHelper.put(json, "lastRssiValue", lastRssiValue);
    AtomicHelper.put(json, "averageRssiValue", averageRssiValue);
    AtomicHelper.put(json, "accessCategory", accessCategory);
    AtomicHelper.put(json, "accessCategoryDescription", accessCategoryDescription);
    AtomicHelper.put(json, "accessStartDate", accessStartDate);
    AtomicHelper.put(json, "accessEndDate", accessEndDate);
    AtomicHelper.put(json, "ownerName", ownerName);
    AtomicHelper.put(json, "lastUpdated", lastUpdated);
    AtomicHelper.put(json, "permissionId", permissionId);
    AtomicHelper.put(json, "permissionName", permissionName);
    AtomicHelper.put(json, "permissionDescription", permissionDescription);
    AtomicHelper.put(json, "cardCategoryName", cardCategoryName);
    AtomicHelper.put(json, "cardCategoryDescription", cardCategoryDescription);
    AtomicHelper.put(json, "setId", setId);
    AtomicHelper.put(json, "latitude", latitude);
    AtomicHelper.put(json, "longitude", longitude);
    AtomicHelper.put(json, "isNew", isNew);
    AtomicHelper.put(json, "brokerSystemCode", brokerSystemCode);
    AtomicHelper.put(json, "isWithinIntentRegion", isWithinIntentRegion);
    AtomicHelper.put(json, "didEnterIntentRegion", didEnterIntentRegion);
    AtomicHelper.put(json, "didExitIntentRegion", didExitIntentRegion);
    AtomicHelper.put(json, "has_kdp", keyDevicePermissionFlag);
    AtomicHelper.put(json, "has_kop", keyOwnerPermissionFlag);
    AtomicHelper.put(json, "is_kdp", keyDevicePermissionSet);
    AtomicHelper.put(json, "is_kop", keyOwnerPermissionSet);
    AtomicHelper.put(json, "tethering_enabled", tetheringEnabled);
    AtomicHelper.put(json, "tethering_timeout", tetheringTimeout);

    // The cookie type is written next to the bytes so that fillFromJson2() can set it before
    // parsing the decoded bytes.
    if (cookie != null)
    {
      AtomicHelper.put(json, "protobuf_cookie_type", cookie.cookieType);
      AtomicHelper.put(json, "authCookie", ServiceNotifier.encodeBytes(cookie.data));
    }
    if (peripheral != null)
    {
      AtomicHelper.put(json, "peripheral", peripheral.toJsonObject());
    }
    if (summary != null)
    {
      AtomicHelper.put(json, "summary", summary.toJsonObject());
    }
    if (metaData != null)
    {
      JSONObject tMetaData = null;
      // If building the JSONObject throws, the exception is swallowed and null is what gets passed
      // to put for "metaData".
      try
      {
        tMetaData = new JSONObject(metaData);
      }
      catch (Exception ignore)
      {
      }
      AtomicHelper.put(json, "metaData", tMetaData);
    }
    return json;
  }

  /**
   * This only checks that a scanned peripheral is attached; it does not consult any session.
   */
  public final boolean canConnect()
  {
    return (peripheral != null);
  }

  public final int connectionMode()
  {
    // -1 signals a missing summary here, and familyCode(), firmwareVersion(), productCode() and
    // getMtuSize() use the same value.
    return (summary == null) ? -1 : summary.connectionMode;
  }

  @Override
  public int describeContents()
  {
    return 0;
  }

  public final int familyCode()
  {
    return (summary == null) ? -1 : summary.familyCode;
  }

  public final int firmwareVersion()
  {
    return (summary == null) ? -1 : summary.firmwareVersion;
  }

  public final @NonNull
  String getAccessCategory()
  {
    return (accessCategory == null ? "" : accessCategory);
  }

  public final @NonNull
  String getAccessCategoryDescription()
  {
    return (accessCategoryDescription == null ? "" : accessCategoryDescription);
  }

  public final @Nullable
  Long getAccessEndDate()
  {
    return (accessEndDate);
  }

  public final @Nullable
  Long getAccessStartDate()
  {
    return (accessStartDate);
  }

  /**
   * Retrieve the advertisement associated with the device
   *
   * @return advertisement or null
   */
  public @Nullable
  DKModuleAdvertisement getAdvertisement()
  {
    // A new wrapper is built on every call rather than cached.
    return (peripheral != null) ? new DKModuleAdvertisement(peripheral) : null;
  }


  public int getAuthCookieNumber()
  {
    // Returns 0 both when there is no cookie and when the cookie carries no number.
    return (cookie != null && cookie.number != null) ? cookie.number : 0;
  }

  /**
   * @return value of RSSI average calculation
   */
  public final @Nullable
  Integer getAverageRssiValue()
  {
    return averageRssiValue;
  }

  /**
   * Retrieve the battery level of the advertising broker
   *
   * @return battery level or null
   */
  public final @Nullable Integer getBrokerBatteryLevel() {
    return peripheral != null ? peripheral.batteryCapacity : (Integer) null;
  }

  public final @NonNull
  String getBrokerSystemCode()
  {
    // Formats the value as uppercase hex, zero-padded to at least eight digits; for example 255
    // gives "000000FF", and a value wider than 32 bits prints more than eight digits.
    return String.format(Locale.US, "%08X", brokerSystemCode);
  }

  public final @Nullable
  Long getBrokerTime()
  {
    return (summary != null) ? summary.brokerTime : null;
  }

  public final @Nullable
  Double getBrokerTimeAdjustment()
  {
    return (summary != null) ? summary.brokerTimeAdjustment : null;
  }

  public final @NonNull
  String getCardCategoryDescription()
  {
    return (cardCategoryDescription == null ? "" : cardCategoryDescription);
  }

  public final @NonNull
  String getCardCategoryName()
  {
    return (cardCategoryName == null ? "" : cardCategoryName);
  }

  /**
   * Retrieve the number of connection retries
   *
   * @return number of connections retries
   */
  public final @Nullable
  Integer getConnectRetries()
  {
    if (summary != null)
    {
      // The first connect attempt does not count as a retry, and the result is clamped at zero: 3
      // attempts give 2 retries, and 0 attempts give 0.
      final int t = summary.statistics.connectAttempts - 1;
      return t < 0 ? 0 : t;
    }
    return null;
  }

  /**
   * Retrieve the current connection state of a device
   *
   * @return TRDeviceConnectionState
   */
  public final @NonNull TRDeviceConnectionState getConnectionState()
  {
    // The session is found by this device's peripheral, which may be null.
    final BleConnectionSession session = SessionRegistry.findSession(peripheral);

    // With no session, state 1 is used and passes through the same mapping below.
    int sessionState = (session != null) ? session.state : 1;
    TRDevice sessionDevice = (session != null) ? session.getDevice() : null;
    // Compares the raw cookie bytes of the session's device with this device's. Arrays.equals
    // treats two null arrays as equal. With no session, a device holding a cookie compares
    // unequal, but state 1 then skips both checks below.
    boolean differentDevice = !Arrays.equals(
            (sessionDevice != null && sessionDevice.cookie != null) ? sessionDevice.cookie.data : null,
            (cookie != null) ? cookie.data : null);
    if (differentDevice)
    {
      // session states 6 and 7 are authenticating and authenticated
      if (sessionState == 6)
      {
        return TRDeviceConnectionState.AuthenticatingOther;
      }
      if (sessionState == 7)
      {
        return TRDeviceConnectionState.AuthenticatedOther;
      }
    }

    // This check runs after the checks for another permission but before the state mapping, so a
    // tethered device reports Tethered whatever its own session state is.
    if (TetherRegistry.findTether(this) != null)
    {
      return TRDeviceConnectionState.Tethered;
    }

    // The session state is turned into an ordinal and then into an index through
    // SessionStateSwitch.caseIndex; the case labels are those indexes, not raw session states, and
    // any index that is not listed maps to Disconnected.
    switch (SessionStateSwitch.caseIndex[SqlUtil.ordinalOf(sessionState)])
    {
      case 2:
      case 3:
      case 4:
      case 5:
        return TRDeviceConnectionState.Connecting;
      case 6:
        return TRDeviceConnectionState.Connected;
      case 7:
        return TRDeviceConnectionState.Authenticating;
      case 8:
        return TRDeviceConnectionState.Authenticated;
      case 9:
      case 10:
      case 11:
        return TRDeviceConnectionState.Disconnecting;
      default:
        return TRDeviceConnectionState.Disconnected;
    }
  }

  public final @NonNull
  String getDeviceDescription()
  {
    return (deviceDescription == null ? "" : deviceDescription);
  }

  public final @NonNull
  String getDeviceName()
  {
    return (deviceName == null ? "" : deviceName);
  }

  public final boolean getDidEnterIntentRegion()
  {
    return didEnterIntentRegion;
  }

  public final boolean getDidExitIntentRegion()
  {
    return didExitIntentRegion;
  }

  /**
   * @return Returns the firstDiscoveryTime in milliseconds
   */
  public final @Nullable
  Long getFirstDiscoveryTime()
  {
    return firstDiscoveryTime;
  }

  public final @Nullable
  Long getHostTime()
  {
    return (summary != null) ? summary.hostTime : null;
  }

  public final boolean getIsWithinIntentRegion()
  {
    return isWithinIntentRegion;
  }

  public final @Nullable
  Long getKeyTime()
  {
    return (summary != null) ? summary.keyTime : null;
  }

  public final @Nullable
  Long getLastActionActiveDuration()
  {
    Long duration = null;
    if (summary != null)
    {
      ActionStatistics statistics = summary.statistics;
      // The connect phase is the sum of the discovery, connect and service-discovery timers.
      // Adding every communication timer makes this equal to getLastActionConnectDuration() plus
      // getLastActionCommDuration().
      long connect = statistics.discoveryTimer.duration()
              + statistics.connectTimer.duration()
              + statistics.serviceDiscoveryTimer.duration();
      long comm = 0L;
      for (ActionTimer timer : (ArrayList<ActionTimer>) statistics.commTimers)
      {
        comm += timer.duration();
      }
      duration = comm + connect;
    }
    return duration;
  }

  public final @Nullable
  Long getLastActionCommDuration()
  {
    Long duration = null;
    if (summary != null)
    {
      long comm = 0L;
      // An empty timer list gives 0, not null; null is returned only when there is no summary.
      for (ActionTimer timer : (ArrayList<ActionTimer>) summary.statistics.commTimers)
      {
        comm += timer.duration();
      }
      duration = comm;
    }
    return duration;
  }

  public final @Nullable
  Long getLastActionConnectDuration()
  {
    Long duration = null;
    if (summary != null)
    {
      ActionStatistics statistics = summary.statistics;
      duration = statistics.discoveryTimer.duration()
              + statistics.connectTimer.duration()
              + statistics.serviceDiscoveryTimer.duration();
    }
    return duration;
  }

  public final @Nullable
  Long getLastActionDuration()
  {
    Long duration = null;
    if (summary != null)
    {
      duration = summary.statistics.actionTimer.duration();
    }
    return duration;
  }

  public final @Nullable
  Long getLastActionUserIntentDuration()
  {
    Long duration = null;
    if (summary != null)
    {
      duration = summary.statistics.userIntentTimer.duration();
    }
    return duration;
  }

  /**
   * @return Returns the lastRssiValue
   */
  public final @Nullable
  Integer getLastRssiValue()
  {
    return lastRssiValue;
  }

  public final @Nullable
  Long getLastUpdated()
  {
    return lastUpdated;
  }

  public final @Nullable
  Double getLatitude()
  {
    return latitude;
  }

  public final @Nullable
  Double getLongitude()
  {
    return longitude;
  }

  public final HashMap<String, String> getMetaData()
  {
    return metaData;
  }

  public final @Nullable
  String getMetaDataField(String fieldKey)
  {
    // Returns "" for a key that is not in the map, but returns null for a key that is present with
    // a null value.
    return (metaData.containsKey(fieldKey) ? metaData.get(fieldKey) : "");
  }

  public final int getMtuSize()
  {
    return (summary == null) ? -1 : summary.mtuSize;
  }

  /**
   * Retrieve owner information
   *
   * @return information about the owner
   */
  public final @Nullable
  TROwner getOwner()
  {
    return owner;
  }

  public final @NonNull
  String getOwnerName()
  {
    return (ownerName == null ? "" : ownerName);
  }

  public final @NonNull
  String getPermissionDescription()
  {
    return (permissionDescription == null ? "" : permissionDescription);
  }

  public final @NonNull
  Long getPermissionId()
  {
    // Delegates to KeyProvider.toNonNull so that a null permissionId still meets the @NonNull
    // contract.
    return KeyProvider.toNonNull(permissionId);
  }

  public final @NonNull
  String getPermissionName()
  {
    return (permissionName == null ? "" : permissionName);
  }

  /**
   * Gets the encrypted RMS event data of the advertisement
   *
   * @return array of byte data or null
   */
  public @Nullable byte[] getRmsEncryptedEventData()
  {
    return (peripheral != null) ? peripheral.getEncryptedEventData() : null;
  }

  /**
   * Gets the RMS event counter of the advertisement
   *
   * @return event counter or null
   */
  public @Nullable Integer getRmsEventCounter()
  {
    return (peripheral != null) ? peripheral.getEventCounter() : null;
  }

  public final @Nullable
  Integer getRxBadChecksumCount()
  {
    return (summary != null) ? summary.statistics.rxBadChecksumCount : null;
  }

  public final @Nullable
  Integer getRxMissedPacketRequestCount()
  {
    return (summary != null) ? summary.statistics.rxMissedPacketRequestCount : null;
  }

  public final @Nullable
  Integer getRxTotalPackets()
  {
    return (summary != null) ? summary.statistics.rxTotalPackets : null;
  }

  public final @NonNull
  String getSerialNumber()
  {
    return (serialNumber == null ? "" : serialNumber);
  }

  public final @NonNull
  Long getSerialNumberAsLong()
  {
    // Precondition: serialNumber must hold a decimal number. Long.valueOf throws
    // NumberFormatException for null or non-numeric text, unlike getSerialNumber(), which returns
    // "".
    return Long.valueOf(serialNumber);
  }

  public final @NonNull
  String getSetId()
  {
    return (setId == null ? "" : setId);
  }


  /**
   * @return tethering id of the device
   */
  public @Nullable String getTetheringId()
  {
    return tetheringId;
  }

  public final int getTetheringTimeout()
  {
    return tetheringTimeout;
  }

  /**
   * @return Milliseconds since the device has last been seen
   */
  public final @Nullable
  Long getTimeSinceLastUpdate()
  {
    // For example, lastUpdated 10000 with a current time of 13500 gives 3500. The value keeps
    // growing between calls, because only update() and fillFromJson2() set lastUpdated.
    return (lastUpdated != null) ? System.currentTimeMillis() - lastUpdated : null;
  }

  public final @Nullable
  Integer getTxMissedPacketRequestCount()
  {
    return (summary != null) ? summary.statistics.txMissedPacketRequestCount : null;
  }

  public final @Nullable
  Integer getTxRetryPackets()
  {
    return (summary != null) ? summary.statistics.txRetryPackets : null;
  }

  public final @Nullable
  Integer getTxTotalPackets()
  {
    return (summary != null) ? summary.statistics.txTotalPackets : null;
  }

  public boolean hasKeyDevicePermission()
  {
    return keyDevicePermissionFlag;
  }

  public boolean hasKeyOwnerPermission()
  {
    return keyOwnerPermissionFlag;
  }

  public final boolean hasPermission()
  {
    return (cookie != null);
  }

  public final boolean isDoorOpen()
  {
    // Tests status bit value 2; the sibling checks use 1 (unlocked), 4 (privacy deadbolt) and 128
    // (RTC reset), and all of them return false without a peripheral.
    return (peripheral != null) && peripheral.hasStatusFlag(2);
  }

  public final boolean isDoorUnLocked()
  {
    return (peripheral != null) && peripheral.hasStatusFlag(1);
  }

  public boolean isKeyDevicePermission()
  {
    return keyDevicePermissionSet;
  }

  public boolean isKeyOwnerPermission()
  {
    return keyOwnerPermissionSet;
  }

  /**
   * @return True if the device is flagged as new else returns False.
   */

  public final @NonNull
  Boolean isNew()
  {
    return isNew;
  }

  public final boolean isPrivacyDeadboltSet()
  {
    return (peripheral != null) && peripheral.hasStatusFlag(4);
  }

  public final boolean isRtcResetRequired()
  {
    return (peripheral != null) && peripheral.hasStatusFlag(128);
  }

  /**
   * Is tethering enabled
   *
   * @return boolean - is tethering enabled or not
   */

  public final boolean isTetheringEnabled()
  {
    return tetheringEnabled;
  }

  public final boolean isTetheringSupported()
  {
    boolean result;
    if (peripheral == null)
    {
      result = false;
    }
    else
    {
      // Support is looked up from the product code and variant that the peripheral advertises.
      result = ProductDetails.of(peripheral.productCode,
              peripheral.productVariant).tetheringSupported;
    }
    return result;
  }

  public final long lastActionEndTime()
  {
    // 0 stands for no summary in both lastActionEndTime() and lastActionStartTime().
    return (summary == null) ? 0L : summary.statistics.actionTimer.endTime;
  }

  public final long lastActionStartTime()
  {
    return (summary == null) ? 0L : summary.statistics.actionTimer.startTime;
  }

  public final int lastCommand()
  {
    return (summary == null) ? 0 : summary.lastCommand;
  }

  public final int productCode()
  {
    return (summary == null) ? -1 : summary.productCode;
  }

  public final byte[] rawBatteryStatus()
  {
    return (summary == null) ? null : summary.rawBatteryStatus;
  }

  public @NonNull
  String sessionStateOnIntent()
  {
    final String result;
    // Each link in the chain is null-checked, because any of them may be absent.
    if (summary != null && summary.intentInfo != null && summary.intentInfo.sessionState != null) {
      int arg = summary.intentInfo.sessionState;
      // Searches linearly for the code whose ordinal equals the stored sessionState. If none
      // matches, s stays 0 and getStateName(0) is still called, and a null name becomes "".
      int[] values = EncoderBuilder.values();
      int s = 0;
      for(int i : values) {
        if(SqlUtil.ordinalOf(i) == arg) {
          s = i;
          break;
        }
      }

      result = EncoderBuilder.getStateName(s);
    }
    else
    {
      result = null;
    }
    return (result == null) ? "" : result;
  }

  /**
   * Determine if this device supports Mode 6
   *
   * @return true when the device supports Mode 6,
   * false otherwise
   */

  public boolean supportsMode6()
  {
    return (this.peripheral != null) && peripheral.hasCredentialingMode6();
  }

  /**
   * Determine if this device supports Mode 7
   *
   * @return true when the device supports Mode 7,
   * false otherwise
   */

  public boolean supportsMode7()
  {
    return (this.peripheral != null) && peripheral.hasCredentialingMode7();
  }

  /**
   * Determine if this device supports Mode 8
   *
   * @return true when the device supports Mode 8,
   * false otherwise
   */

  public boolean supportsMode8()
  {
    return (this.peripheral != null) && peripheral.hasCredentialingMode8();
  }


  @Override
  public String toString()
  {
    try
    {
      // A null permissionId prints as "null" under %d. Any formatting exception falls back to the
      // default Object.toString().
      return String.format(Locale.US,
              "SerialNumber: %s, Name: %s, Desc: %s, AccessCategory: %s, AccessCategoryDesc: %s, Owner: %s, PermissionId: %d, PermissionName: %s, PermissionDesc: %s, CardCategoryName: %s, CardCategoryDescription: %s, SupportsMode6: %s, SupportsMode7: %s, SupportsMode8: %s",
              serialNumber, deviceName, deviceDescription, accessCategory, accessCategoryDescription,
              ownerName, permissionId, permissionName, permissionDescription,
              cardCategoryName, cardCategoryDescription,
              supportsMode6(), supportsMode7(), supportsMode8());
    }
    catch (Exception ignore)
    {
    }
    return super.toString();
  }

  /**
   * Called for each scan result. Peripheral and cookie are replaced even when the new values are
   * null, and the metadata is rebuilt from the cookie alone.
   */
  public void update(@Nullable BlePeripheral p, @Nullable AuthCookie c, @Nullable TRDiscoveryRequest trdr)
  {
    peripheral = p;
    cookie = c;
    metaData.clear();

    // -127 is recorded as the last RSSI when no peripheral is supplied.
    lastRssiValue = -127;
    if (p != null)
    {
      lastRssiValue = p.rssi;
    }

    if (c != null)
    {
      // Identity and permission fields are taken from the cookie, with the serial number stored as
      // its decimal string.
      serialNumber = String.valueOf(c.serialNumber);
      deviceName = c.deviceName;
      deviceDescription = c.deviceDescription;
      accessCategory = c.accessCategory;
      accessCategoryDescription = c.accessCategoryDescription;
      ownerName = c.ownerName;
      permissionId = c.permissionId;
      permissionName = c.permissionName;
      permissionDescription = c.permissionDescription;
      accessStartDate = c.accessStartDate;
      accessEndDate = c.accessEndDate;
      cardCategoryName = c.cardCategoryName;
      cardCategoryDescription = c.cardCategoryDescription;
      setId = c.setId;
      latitude = c.latitude;
      longitude = c.longitude;
      metaData.putAll(c.metaData);

      //Reset the default value to false and then update accordingly
      tetheringEnabled = false;
      tetheringTimeout = 120;

      // A null permission type becomes -1 and matches no case. These flags are only ever set to
      // true here, never cleared, so a true value from an earlier update or from JSON stays in
      // place.
      switch (c.permissionType != null ? c.permissionType : -1)
      {
        case 51:
          keyOwnerPermissionSet = true;
          break;

        case 52:
          keyDevicePermissionSet = true;
          break;
      }
      // The v5 permission type is consulted only for cookie type 5, and its codes map the other
      // way round from the codes above: 53 sets device and 54 sets owner.
      if (c.cookieType != null && c.cookieType.intValue() == 5 && c.v5PermissionType != null)
      {
        //for type 5 cookies
        switch (c.v5PermissionType)
        {
          case 53:
            keyDevicePermissionSet = true;
            break;

          case 54:
            keyOwnerPermissionSet = true;
            break;
        }
      }
      // With key-owner permission, a "0" serial number is cleared so that the peripheral's serial
      // number can fill it in below.
      if (keyOwnerPermissionSet)
      {
        if ("0".equalsIgnoreCase(serialNumber))
        {
          // a zero serial number is treated as unknown
          serialNumber = null;
        }
      }
    }

    // Falls back to the peripheral's serial number when the cookie gave none or the value was
    // cleared above.
    if (p != null && ServiceNotifier.isNullOrEmpty(serialNumber))
    {
      serialNumber = String.valueOf(p.serialNumber);
    }
    // Without a reported system code, the previous brokerSystemCode is kept.
    if (p != null && p.hasSystemCode())
    {
      brokerSystemCode = p.systemCode;
    }

    // A local copy is used so that the 127 replacement below affects only the average;
    // lastRssiValue keeps the raw 127.
    int rssi = lastRssiValue;
    float alpha = 0.0f;
    float maxProx = 0.0f;
    float inRegionDuration = 0.0f;
    // Without a discovery request, alpha stays 0, so the average equals the current RSSI, and
    // maxProx 0 disables the intent region.
    if (trdr != null)
    {
      alpha = trdr.getRssiAverageParam();
      maxProx = trdr.getIntentToOpenRssi();
      inRegionDuration = trdr.getIntentToOpenTime();
    }

    if (rssi == 127)
    {
      // 127 means invalid RSSI.
      rssi = -127;
    }

    float prevRssi = rssi;
    if (averageRssiValue != null)
    {
      prevRssi = averageRssiValue;
    }

    // A NaN alpha also fails this range test and is replaced by 0.5.
    if (!(alpha >= 0 && alpha <= 1))
    {
      alpha = 0.5f;
    }

    // Exponential smoothing, where a higher alpha weights the previous average more. For example,
    // alpha 0.5, previous -60 and current -71 give -65.5, which the int cast truncates toward zero
    // to -65. On the first update of a new object, the average is null, so the result is just the
    // current RSSI.
    averageRssiValue = (int) (alpha * prevRssi + (1 - alpha) * rssi);
    lastUpdated = System.currentTimeMillis();

    // Recorded once only, and only on an update that carries a discovery request; both fields get
    // the same timestamp.
    if (firstUpdateTime == null && trdr != null)
    {
      firstUpdateTime = lastUpdated;
      firstDiscoveryTime = (lastUpdated - 0L);
    }

    boolean wasWithinIntentRegion = isWithinIntentRegion;
    // A zero threshold or a zero duration turns intent-region tracking off entirely.
    if (maxProx == 0.0 || inRegionDuration == 0.0)
    {
      intentRegionEntryTime = null;
      isWithinIntentRegion = false;
    }
    else if (averageRssiValue >= maxProx)
    {
      // The entry time is kept while the average stays at or above the threshold, and the duration
      // is compared directly with the millisecond difference, strictly greater. With threshold -60
      // and duration 2000, an average of -55 at t=0 stamps entry and stays outside; still at -55
      // at t=2500 puts the device inside.
      intentRegionEntryTime = intentRegionEntryTime == null ? System.currentTimeMillis() : intentRegionEntryTime;
      isWithinIntentRegion = System.currentTimeMillis() - intentRegionEntryTime > inRegionDuration;
    }
    else
    {
      intentRegionEntryTime = null;
      isWithinIntentRegion = false;
    }
    // These edge flags are true only for the update on which the state flips; the next update with
    // no change clears them.
    didExitIntentRegion = wasWithinIntentRegion && !isWithinIntentRegion;
    didEnterIntentRegion = !wasWithinIntentRegion && isWithinIntentRegion;
  }

  @Override
  public void writeToParcel(Parcel parcel, int i)
  {
    // The flags argument is not used; the whole state travels as one JSON string, which the Parcel
    // constructor reads back.
    JSONObject json = toJsonObject();
    String sJson = json.toString();
    parcel.writeString(sJson);
  }

  /**
   * The values getConnectionState() returns; the two Other values appear only when the session's
   * device holds different cookie bytes.
   */
  public enum TRDeviceConnectionState
  {
    /**
     * Communication channel with device is not connected.
     */
    Disconnected,
    /**
     * Device is in the process of connecting.
     */
    Connecting,
    /**
     * Device is connected and ready to authenticate.
     */
    Connected,
    /**
     * Device is in the process of authenticating.
     */
    Authenticating,
    /**
     * Device is connected and authenticated.
     */
    Authenticated,
    /**
     * A different permission is being authenticated on this device's connection.
     */
    AuthenticatingOther,
    /**
     * A different permission is authenticated on this device's connection.
     */
    AuthenticatedOther,
    /**
     * Device is in the process of disconnecting.
     */
    Disconnecting,
    /**
     * Device is tethering with another device.
     */
    Tethered
  }
}

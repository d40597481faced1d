package com.brivono.fs.trframework;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.orange.DebugLog;
import com.orange.ParcelCreator;
import com.orange.ProductDetails;
import com.orange.RawAdvertisement;
import com.orange.SessionStore;
import com.orange.TrJsonConverter;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Objects;

/**
 * Represents information known about a module from advertising data.
 */
public class DKModuleAdvertisement implements Parcelable {
    /**
     * Converter used to write this advertisement into a Parcel; it must stay in step with CREATOR
     * below.
     */
    public static final TrJsonConverter PARCEL_WRITER = new TrJsonConverter(1);

    /**
     * Creator for parcelable interface
     */
    public static final Creator<DKModuleAdvertisement> CREATOR = new ParcelCreator(16);

    /**
     * Serial number of the device
     */
    public long serialNumber;

    /**
     * System code of the device
     */
    public long systemCode;

    /**
     * Status flags of the device
     */
    public int statusFlags;

    /**
     * Remaining battery capacity
     */
    public int batteryCapacity;

    /**
     * Manufacturing code of the device
     */
    public String manufacturingCode;

    /**
     * Friendly name of the device
     */
    public String friendlyName;

    /**
     * Bits of the device
     */
    public String capabilityBits;

    /**
     * Version of the capabilities bit field
     */
    public int capabilityBitsVersion;

    /**
     * Product code of the device
     */
    public int productCode;

    /**
     * Product variant of the device
     */
    public int productVariant;

    /**
     * Capability flags of the device
     */
    public int capabilityFlags;

    /**
     * Is door unlocked?
     */
    public boolean doorUnlocked;

    /**
     * Is door open?
     */
    public boolean doorOpen;

    /**
     * Is privacy deadbolt set?
     */
    public boolean privacyDeadbolt;

    /**
     * Is an RTC reset required?
     */
    public boolean rtcResetRequired;

    /**
     * Supports credentialing mode 4
     */
    public boolean supportsCredentialingMode4;

    /**
     * Supports credentialing mode 6
     */
    public boolean supportsCredentialingMode6;
    /**
     * Set from the advertisement's own credentialing mode checks, like modes 4 and 6.
     */
    public boolean supportsCredentialingMode7;
    public boolean supportsCredentialingMode8;

    /**
     * Is 1-Way RMS enabled
     */
    public boolean oneWayRmsEnabled;

    /**
     * Is 1-Way RMS event encryption enabled
     */
    public boolean oneWayRmsEncryptionEnabled;
    /**
     * Taken from bit value 4 of the capability flags.
     */
    public boolean iBeaconEnabled;

    /**
     * Is 2-Way RMS enabled
     */
    public boolean twoWayOrmsEnabled;

    /**
     * Is OPL enabled
     */
    public boolean oplEnabled;

    /**
     * Event counter
     */
    public Integer eventCounter;

    /**
     * Encrypted event data
     */
    public byte[] encryptedEventData;

    /**
     * Product details of the device
     */
    public ProductDetails capabilitySet;

    /**
     * Product code and variant are still 0 here, so the capability set is looked up for product 0,
     * variant 0.
     */
    public DKModuleAdvertisement() {
        capabilitySet = ProductDetails.of(productCode, productVariant);
    }

    public DKModuleAdvertisement(RawAdvertisement advertisement) {
        this.serialNumber = advertisement.serialNumber;
        this.systemCode = advertisement.systemCode;
        this.statusFlags = advertisement.statusFlags;
        this.batteryCapacity = advertisement.batteryCapacity;
        // The manufacturing code is shown as upper-case hex padded to four characters, for example
        // 0x1A becomes "001A".
        this.manufacturingCode = DebugLog.padLeft(Integer.toHexString(advertisement.manufacturingCode).toUpperCase(), 4);
        this.friendlyName = advertisement.friendlyName;
        this.capabilityBits = advertisement.capabilityBits;
        this.capabilityBitsVersion = advertisement.capabilityBitsVersion;
        this.productCode = advertisement.productCode;
        this.productVariant = advertisement.productVariant;
        this.capabilityFlags = advertisement.capabilityFlags;
        // Status flag bits: 1 unlocked, 2 open, 4 privacy deadbolt, 128 RTC reset required.
        this.doorUnlocked = advertisement.hasStatusFlag(1);
        this.doorOpen = advertisement.hasStatusFlag(2);
        this.privacyDeadbolt = advertisement.hasStatusFlag(4);
        this.rtcResetRequired = advertisement.hasStatusFlag(128);
        this.supportsCredentialingMode4 = advertisement.hasCredentialingMode4();
        this.supportsCredentialingMode6 = advertisement.hasCredentialingMode6();
        this.supportsCredentialingMode7 = advertisement.hasCredentialingMode7();
        this.supportsCredentialingMode8 = advertisement.hasCredentialingMode8();

        // Capability flag bits: 1 one-way RMS, 2 its event encryption, 4 iBeacon, 8 two-way RMS,
        // 16 OPL.
        this.oneWayRmsEnabled = SessionStore.hasFlag(advertisement.capabilityFlags, 1);
        this.oneWayRmsEncryptionEnabled = SessionStore.hasFlag(advertisement.capabilityFlags, 2);
        this.iBeaconEnabled = SessionStore.hasFlag(advertisement.capabilityFlags, 4);
        this.twoWayOrmsEnabled = SessionStore.hasFlag(advertisement.capabilityFlags, 8);
        this.oplEnabled = SessionStore.hasFlag(advertisement.capabilityFlags, 16);

        this.eventCounter = advertisement.getEventCounter();
        this.encryptedEventData = advertisement.getEncryptedEventData();

        // Runs last because it depends on productCode and productVariant being copied first.
        capabilitySet = ProductDetails.of(productCode, productVariant);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;

        DKModuleAdvertisement that = (DKModuleAdvertisement) obj;

        // Compares every field, including the derived booleans and capability set, so two objects
        // built from the same raw data compare equal.
        return serialNumber == that.serialNumber
                && systemCode == that.systemCode
                && statusFlags == that.statusFlags
                && batteryCapacity == that.batteryCapacity
                && Objects.equals(manufacturingCode, that.manufacturingCode)
                && capabilityBitsVersion == that.capabilityBitsVersion
                && productCode == that.productCode
                && productVariant == that.productVariant
                && capabilityFlags == that.capabilityFlags
                && doorUnlocked == that.doorUnlocked
                && doorOpen == that.doorOpen
                && privacyDeadbolt == that.privacyDeadbolt
                && rtcResetRequired == that.rtcResetRequired
                && supportsCredentialingMode4 == that.supportsCredentialingMode4
                && supportsCredentialingMode6 == that.supportsCredentialingMode6
                && supportsCredentialingMode7 == that.supportsCredentialingMode7
                && supportsCredentialingMode8 == that.supportsCredentialingMode8
                && oneWayRmsEnabled == that.oneWayRmsEnabled
                && oneWayRmsEncryptionEnabled == that.oneWayRmsEncryptionEnabled
                && iBeaconEnabled == that.iBeaconEnabled
                && twoWayOrmsEnabled == that.twoWayOrmsEnabled
                && oplEnabled == that.oplEnabled
                && Objects.equals(friendlyName, that.friendlyName)
                && Objects.equals(capabilityBits, that.capabilityBits)
                && Objects.equals(eventCounter, that.eventCounter)
                && Arrays.equals(encryptedEventData, that.encryptedEventData)
                && Objects.equals(capabilitySet, that.capabilitySet);
    }

    /**
     * Remaining battery capacity.
     *
     * @return Remaining battery capacity.
     */
    public int getBatteryCapacity() {

        return batteryCapacity;
    }

    /**
     * Advertised capabilities of the device.
     *
     * @return Map of product detail properties, empty if none are known.
     */
    @NonNull
    @SuppressWarnings("unchecked")
    public HashMap<String, String> getCapabilities() {
        // Without a capability set an empty map is returned instead of null.
        return capabilitySet != null ? SessionStore.toStringMap(ProductDetails.CAPABILITY_JSON.toJson(capabilitySet)) : new HashMap<>();
    }

    /**
     * Bits of the device
     *
     * @return Bits of the device, or an empty string.
     */
    @NonNull
    public String getCapabilityBits() {

        return capabilityBits == null ? "" : capabilityBits;
    }

    /**
     * Version of the capabilities bit field
     *
     * @return Version of the capabilities bit field.
     */
    public int getCapabilityBitsVersion() {

        return capabilityBitsVersion;
    }

    /**
     * Capability flags of the device
     *
     * @return Capability flags of the device.
     */
    public int getCapabilityFlags() {

        return capabilityFlags;
    }

    /**
     * Encrypted event data
     *
     * @return Encrypted event data.
     */
    @Nullable
    public byte[] getEncryptedEventData() {

        return encryptedEventData;
    }

    /**
     * Event counter
     *
     * @return Event counter.
     */
    @Nullable
    public Integer getEventCounter() {

        return eventCounter;
    }

    /**
     * Friendly name of the device
     *
     * @return Friendly name of the device, or an empty string.
     */
    @NonNull
    public String getFriendlyName() {

        return friendlyName == null ? "" : friendlyName;
    }

    /**
     * Manufacturing code of the device
     *
     * @return Manufacturing code of the device, or an empty string.
     */
    @NonNull
    public String getManufacturingCode() {

        return manufacturingCode == null ? "" : manufacturingCode;
    }

    /**
     * Product code of the device
     *
     * @return Product code of the device.
     */
    public int getProductCode() {

        return productCode;
    }

    /**
     * Serial number of the device.
     *
     * @return Serial number of the device.
     */
    public long getSerialNumber() {

        return serialNumber;
    }

    /**
     * Status flags of the device.
     *
     * @return Status flags of the device.
     */
    public int getStatusFlags() {

        return statusFlags;
    }

    /**
     * System code of the device.
     *
     * @return System code of the device.
     */
    public long getSystemCode() {

        return systemCode;
    }

    @Override
    public int hashCode() {
        // Must cover the same fields as equals; the byte array is hashed apart because
        // Objects.hash would only hash its reference.
        int result = Objects.hash(serialNumber, systemCode, statusFlags, batteryCapacity, manufacturingCode,
                friendlyName, capabilityBits, capabilityBitsVersion, productCode, productVariant,
                capabilityFlags, doorUnlocked, doorOpen, privacyDeadbolt, rtcResetRequired,
                supportsCredentialingMode4, supportsCredentialingMode6, supportsCredentialingMode7,
                supportsCredentialingMode8, oneWayRmsEnabled, oneWayRmsEncryptionEnabled,
                iBeaconEnabled, twoWayOrmsEnabled, oplEnabled, eventCounter,
                capabilitySet);
        // Folds in the array's content hash so equal event data gives equal hash codes.
        result = 31 * result + Arrays.hashCode(encryptedEventData);
        return result;
    }

    /**
     * Is door open?
     *
     * @return Is door open?
     */
    public boolean isDoorOpen() {

        return doorOpen;
    }

    /**
     * Is door unlocked?
     *
     * @return Is door unlocked?
     */
    public boolean isDoorUnlocked() {

        return doorUnlocked;
    }

    /**
     * Is iBeacon enabled
     *
     * @return Is iBeacon enabled?
     */
    public boolean isIBeaconEnabled() {

        return iBeaconEnabled;
    }

    /**
     * Is 1-Way RMS enabled
     *
     * @return Is 1-Way RMS enabled?
     */
    public boolean isOneWayRmsEnabled() {

        return oneWayRmsEnabled;
    }

    /**
     * Is One-Way RMS encryption enabled
     *
     * @return Is One-Way RMS encryption enabled?
     */
    public boolean isOneWayRmsEncryptionEnabled() {

        return oneWayRmsEncryptionEnabled;
    }

    /**
     * Is OPL enabled
     *
     * @return Is OPL enabled?
     */
    public boolean isOplEnabled() {

        return oplEnabled;
    }

    /**
     * Is privacy deadbolt set?
     *
     * @return Is privacy deadbolt set?
     */
    public boolean isPrivacyDeadboltSet() {

        return privacyDeadbolt;
    }

    /**
     * Is an RTC reset required?
     *
     * @return Is an RTC reset required?
     */
    public boolean isRtcResetRequired() {

        return rtcResetRequired;
    }

    /**
     * Supports credentialing mode 4
     *
     * @return Supports credentialing mode 4?
     */
    public boolean isSupportsCredentialingMode4() {

        return supportsCredentialingMode4;
    }

    /**
     * Supports credentialing mode 6
     *
     * @return Supports credentialing mode 6?
     */
    public boolean isSupportsCredentialingMode6() {

        return supportsCredentialingMode6;
    }

    /**
     * Supports credentialing mode 7
     *
     * @return Supports credentialing mode 7?
     */
    public boolean isSupportsCredentialingMode7() {

        return supportsCredentialingMode7;
    }

    /**
     * Supports credentialing mode 8
     *
     * @return Supports credentialing mode 8?
     */
    public boolean isSupportsCredentialingMode8() {

        return supportsCredentialingMode8;
    }

    /**
     * Is 2-Way RMS enabled
     *
     * @return Is 2-Way RMS enabled?
     */
    public boolean isTwoWayOrmsEnabled() {

        return twoWayOrmsEnabled;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes through the shared converter; the creator must read the same layout back.
        PARCEL_WRITER.writeTo(this, dest);
    }
}

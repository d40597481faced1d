package com.orange;

/**
 * What a lock's advertisement says about it. Status flag bits: 1 unlocked, 2 open, 4 privacy
 * deadbolt, 128 RTC reset required; credentialing mode bits: 1 mode 4, 2 mode 6, 4 mode 7,
 * 8 mode 8.
 */
public class RawAdvertisement {
    public long serialNumber;
    public long systemCode;
    public int statusFlags;
    public int batteryCapacity;
    public int manufacturingCode;
    public String friendlyName;
    public String capabilityBits;
    public int capabilityBitsVersion;
    public int productCode;
    public int productVariant;
    public int capabilityFlags;
    public int credentialingModes;
    public Integer eventCounter;
    public byte[] encryptedEventData;

    public boolean hasStatusFlag(int flag) {
        return SessionStore.hasFlag(statusFlags, flag);
    }

    public boolean hasCredentialingMode4() {
        return SessionStore.hasFlag(credentialingModes, 1);
    }

    public boolean hasCredentialingMode6() {
        return SessionStore.hasFlag(credentialingModes, 2);
    }

    public boolean hasCredentialingMode7() {
        return SessionStore.hasFlag(credentialingModes, 4);
    }

    public boolean hasCredentialingMode8() {
        return SessionStore.hasFlag(credentialingModes, 8);
    }

    public Integer getEventCounter() {
        return eventCounter;
    }

    public byte[] getEncryptedEventData() {
        return encryptedEventData;
    }
}

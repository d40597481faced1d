package com.orange;

import org.json.JSONObject;

/**
 * A lock seen by a scan: its advertisement, with the name and signal strength it was seen with.
 */
public class BlePeripheral extends RawAdvertisement {
    /** The manufacturer id under which a lock advertises its data. */
    public static final int MANUFACTURER_ID = 0xFFFF;

    public String address;
    public String localName;
    public int rssi;
    public int familyCode;

    /**
     * A lock seen by a scan, from its manufacturer data: serial number (4 bytes) and system code
     * (4 bytes), least significant byte first, then status flags, battery capacity, product code
     * (2 bytes, least significant first), product variant, capability flags and credentialing
     * modes, a byte each. Null when the data is shorter.
     */
    public static BlePeripheral fromScan(String address, String name, int rssi, byte[] data) {
        if (data == null || data.length < 15) {
            return null;
        }
        BlePeripheral peripheral = new BlePeripheral();
        peripheral.address = address;
        peripheral.localName = name;
        peripheral.friendlyName = name;
        peripheral.rssi = rssi;
        peripheral.serialNumber = readUInt32(data, 0);
        peripheral.systemCode = readUInt32(data, 4);
        peripheral.statusFlags = data[8] & 0xFF;
        peripheral.batteryCapacity = data[9] & 0xFF;
        peripheral.productCode = (data[10] & 0xFF) | (data[11] & 0xFF) << 8;
        peripheral.productVariant = data[12] & 0xFF;
        peripheral.capabilityFlags = data[13] & 0xFF;
        peripheral.credentialingModes = data[14] & 0xFF;
        return peripheral;
    }

    private static long readUInt32(byte[] data, int offset) {
        long value = 0;
        for (int i = 3; i >= 0; i--) {
            value = value << 8 | (data[offset + i] & 0xFF);
        }
        return value;
    }

    public boolean hasSystemCode() {
        return systemCode != 0;
    }

    public void fillFromJson(JSONObject json) {
        address = SessionStore.getString(json, "address", null);
        localName = SessionStore.getString(json, "localName", null);
        rssi = SessionStore.getInt(json, "rssi", -127);
        familyCode = SessionStore.getInt(json, "familyCode", 0);
        serialNumber = AtomicHelper.optLong(0, "serialNumber", json);
        systemCode = AtomicHelper.optLong(0, "systemCode", json);
        statusFlags = SessionStore.getInt(json, "statusFlags", 0);
        batteryCapacity = SessionStore.getInt(json, "batteryCapacity", 0);
        manufacturingCode = SessionStore.getInt(json, "manufacturingCode", 0);
        friendlyName = SessionStore.getString(json, "friendlyName", null);
        capabilityBits = SessionStore.getString(json, "capabilityBits", null);
        capabilityBitsVersion = SessionStore.getInt(json, "capabilityBitsVersion", 0);
        productCode = SessionStore.getInt(json, "productCode", 0);
        productVariant = SessionStore.getInt(json, "productVariant", 0);
        capabilityFlags = SessionStore.getInt(json, "capabilityFlags", 0);
        credentialingModes = SessionStore.getInt(json, "credentialingModes", 0);
        eventCounter = SessionStore.optInt(json, "eventCounter");
        encryptedEventData = AtomicHelper.optBytes(json, "encryptedEventData", null);
    }

    public JSONObject toJsonObject() {
        JSONObject json = new JSONObject();
        SessionStore.put(json, "address", address);
        SessionStore.put(json, "localName", localName);
        SessionStore.put(json, "rssi", rssi);
        SessionStore.put(json, "familyCode", familyCode);
        SessionStore.put(json, "serialNumber", serialNumber);
        SessionStore.put(json, "systemCode", systemCode);
        SessionStore.put(json, "statusFlags", statusFlags);
        SessionStore.put(json, "batteryCapacity", batteryCapacity);
        SessionStore.put(json, "manufacturingCode", manufacturingCode);
        SessionStore.put(json, "friendlyName", friendlyName);
        SessionStore.put(json, "capabilityBits", capabilityBits);
        SessionStore.put(json, "capabilityBitsVersion", capabilityBitsVersion);
        SessionStore.put(json, "productCode", productCode);
        SessionStore.put(json, "productVariant", productVariant);
        SessionStore.put(json, "capabilityFlags", capabilityFlags);
        SessionStore.put(json, "credentialingModes", credentialingModes);
        SessionStore.put(json, "eventCounter", eventCounter);
        SessionStore.put(json, "encryptedEventData", ServiceNotifier.encode(encryptedEventData));
        return json;
    }

    /** The address, which names the lock's session. */
    public String getIdentifier() {
        return address;
    }
}

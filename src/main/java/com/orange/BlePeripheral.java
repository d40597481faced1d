package com.orange;

import org.json.JSONObject;

/**
 * A lock seen by a scan: its advertisement, with the name and signal strength it was seen with.
 */
public class BlePeripheral extends RawAdvertisement {
    public String address;
    public String localName;
    public int rssi;
    public int familyCode;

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
}

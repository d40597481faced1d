package com.orange;

import org.json.JSONObject;

/**
 * What the framework learnt about a device during its last connection.
 */
public class DeviceSummary {
    public int connectionMode = -1;
    public int familyCode = -1;
    public int productCode = -1;
    public int firmwareVersion = -1;
    public int mtuSize = -1;
    public int lastCommand;
    public Long brokerTime;
    public Double brokerTimeAdjustment;
    public Long hostTime;
    public Long keyTime;
    public byte[] rawBatteryStatus;
    public IntentInfo intentInfo;
    public final ActionStatistics statistics = new ActionStatistics();

    /** The session state the device was in when the user's intent to open was seen. */
    public static class IntentInfo {
        public Integer sessionState;
    }

    public void fillFromJson(JSONObject json) {
        connectionMode = SessionStore.getInt(json, "connectionMode", -1);
        familyCode = SessionStore.getInt(json, "familyCode", -1);
        productCode = SessionStore.getInt(json, "productCode", -1);
        firmwareVersion = SessionStore.getInt(json, "firmwareVersion", -1);
        mtuSize = SessionStore.getInt(json, "mtuSize", -1);
        lastCommand = SessionStore.getInt(json, "lastCommand", 0);
    }

    public JSONObject toJsonObject() {
        JSONObject json = new JSONObject();
        SessionStore.put(json, "connectionMode", connectionMode);
        SessionStore.put(json, "familyCode", familyCode);
        SessionStore.put(json, "productCode", productCode);
        SessionStore.put(json, "firmwareVersion", firmwareVersion);
        SessionStore.put(json, "mtuSize", mtuSize);
        SessionStore.put(json, "lastCommand", lastCommand);
        return json;
    }
}

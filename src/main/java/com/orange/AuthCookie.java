package com.orange;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * A permission to open one lock, as the credential server hands it out: the raw bytes (sent to
 * the lock to authenticate) are a UTF-8 JSON object holding the fields below under their names.
 */
public class AuthCookie {
    public byte[] data;
    public Integer cookieType;
    public Integer number;
    public long serialNumber;
    public String deviceName;
    public String deviceDescription;
    public String accessCategory;
    public String accessCategoryDescription;
    public String ownerName;
    public Long permissionId;
    public String permissionName;
    public String permissionDescription;
    public Integer permissionType;
    public Integer v5PermissionType;
    public Long accessStartDate;
    public Long accessEndDate;
    public String cardCategoryName;
    public String cardCategoryDescription;
    public String setId;
    public Double latitude;
    public Double longitude;
    public final HashMap<String, String> metaData = new HashMap<>();

    public void parse(byte[] bytes) {
        data = bytes;
        JSONObject json = SessionStore.parseJson(new String(bytes, StandardCharsets.UTF_8));
        if (json == null) {
            return;
        }
        if (json.has("cookieType")) {
            cookieType = SessionStore.optInt(json, "cookieType");
        }
        number = SessionStore.optInt(json, "number");
        serialNumber = AtomicHelper.optLong(0, "serialNumber", json);
        deviceName = SessionStore.getString(json, "deviceName", null);
        deviceDescription = SessionStore.getString(json, "deviceDescription", null);
        accessCategory = SessionStore.getString(json, "accessCategory", null);
        accessCategoryDescription = SessionStore.getString(json, "accessCategoryDescription", null);
        ownerName = SessionStore.getString(json, "ownerName", null);
        permissionId = SessionStore.getLong("permissionId", json);
        permissionName = SessionStore.getString(json, "permissionName", null);
        permissionDescription = SessionStore.getString(json, "permissionDescription", null);
        permissionType = SessionStore.optInt(json, "permissionType");
        v5PermissionType = SessionStore.optInt(json, "v5PermissionType");
        accessStartDate = SessionStore.getLong("accessStartDate", json);
        accessEndDate = SessionStore.getLong("accessEndDate", json);
        cardCategoryName = SessionStore.getString(json, "cardCategoryName", null);
        cardCategoryDescription = SessionStore.getString(json, "cardCategoryDescription", null);
        setId = SessionStore.getString(json, "setId", null);
        latitude = SessionStore.getDouble(json, "latitude");
        longitude = SessionStore.getDouble(json, "longitude");
        Map<String, String> meta = SessionStore.toStringMap(SessionStore.getJsonObject("metaData", json));
        metaData.clear();
        if (meta != null) {
            metaData.putAll(meta);
        }
    }
}

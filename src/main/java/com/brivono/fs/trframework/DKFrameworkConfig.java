package com.brivono.fs.trframework;

import com.orange.SessionStore;

import org.json.JSONObject;

/**
 * The framework's optional settings (such as "desired_mtu_size" and "connection_mode"); a setting
 * that was never given reads as null.
 */
public final class DKFrameworkConfig {
    public static final JSONObject values = new JSONObject();

    private DKFrameworkConfig() {
    }

    public static Integer optIntValue(String key) {
        return SessionStore.optInt(values, key);
    }
}

package com.orange;

import org.json.JSONObject;

/**
 * A model object that is filled from and written to JSON.
 */
public interface JsonSerializable {
    void fillFromJson(JSONObject json);

    JSONObject toJsonObject();
}

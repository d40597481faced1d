package com.orange;

import android.os.Parcel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Base of the values that the room-control SDK writes into a command payload; ByteHelper picks the
 * encoding by the subclass (IntInstallTimeStore, FloatInstallTimeStore).
 *
 * It is also the base of the device framework's JSON converters (TrJsonConverter,
 * DeviceFlashRequestSerializer): a subclass maps one model type to and from JSON, and a model
 * object travels in a Parcel as its JSON text.
 */
public abstract class InstallTimeStore {
    protected InstallTimeStore() {
    }

    /** The converter kind is kept by the subclass that switches on it. */
    protected InstallTimeStore(int kind) {
    }

    public JSONObject toJson(Object value) {
        throw new UnsupportedOperationException(getClass().getName());
    }

    public Object fromJson(JSONObject json) {
        throw new UnsupportedOperationException(getClass().getName());
    }

    /** Each object of the array converted; empty for a null array. */
    public ArrayList fromJsonArray(JSONArray array) {
        ArrayList<Object> list = new ArrayList<>();
        for (JSONObject item : SessionStore.toList(array)) {
            list.add(fromJson(item));
        }
        return list;
    }

    public JSONArray toJsonArray(ArrayList list) {
        JSONArray array = new JSONArray();
        for (Object item : list) {
            array.put(toJson(item));
        }
        return array;
    }

    public void write(Object value, Parcel dest) {
        dest.writeString(toJson(value).toString());
    }

    public void writeTo(Object value, Parcel dest) {
        write(value, dest);
    }

    public void writeToParcel(Object value, Parcel dest) {
        write(value, dest);
    }

    /** Reads back what write wrote; null when the text is not a JSON object. */
    public Object read(Parcel source) {
        JSONObject json = SessionStore.parseJson(source.readString());
        return json == null ? null : fromJson(json);
    }
}

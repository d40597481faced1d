/*
 * Converts a TRDeviceFlashRequest to and from a JSONObject, handing the device, firmware set and
 * authentication to their own serializers. toJson writes device, firmwareSet, state and auth only
 * when they are set. fromJson therefore fills firmwareSet and auth only when their objects are
 * present, and turns a missing state into null. Both list fields are cleared and refilled in
 * place, so the request keeps its own list instances.
 */
package com.brivono.fs.trframework;

import com.orange.InstallTimeStore;
import com.orange.SessionStore;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class DeviceFlashRequestSerializer extends InstallTimeStore {
    @Override
    public final Object fromJson(JSONObject jsonObject) {
        TRDeviceFlashRequest request = new TRDeviceFlashRequest();

        // deviceFromJson takes the whole object and reads the device from its nested "device" key,
        // where toJson writes it.
        request.device = TRDevice.deviceFromJson(jsonObject);

        JSONObject firmwareSetJson = SessionStore.getJsonObject("firmwareSet", jsonObject);
        if (firmwareSetJson != null) {
            request.firmwareSet = (TRFirmwareSet) TRFirmwareSet.serializer.fromJson(firmwareSetJson);
        }

        ArrayList<Boolean> imageSelections = request.imageSelections;
        imageSelections.clear();
        // Selections are all-or-nothing: if any element cannot be read as a boolean, the whole
        // list is dropped and imageSelections stays empty.
        JSONArray selectionsJson = SessionStore.getJsonArray("imagesToFlash", jsonObject);
        if (selectionsJson != null) {
            List<Boolean> selections = new ArrayList<>();
            try {
                for (int i = 0; i < selectionsJson.length(); i++) {
                    selections.add(selectionsJson.getBoolean(i));
                }
            } catch (Exception unused) {
                selections = null;
            }
            if (selections != null) {
                imageSelections.addAll(selections);
            }
        }

        JSONObject authJson = SessionStore.getJsonObject("auth", jsonObject);
        if (authJson != null) {
            request.authentication = (DKOperationAuthentication) DKOperationAuthentication.PARCEL_WRITER.fromJson(authJson);
        }

        // Key names differ from field names, as in toJson: postFlashTimeout fills flashTimeoutMs
        // and postFlashDiscoveryDelay fills progressTimeoutMs.
        request.flashTimeoutMs = SessionStore.getLong("postFlashTimeout", jsonObject);
        request.progressTimeoutMs = SessionStore.getLong("postFlashDiscoveryDelay", jsonObject);

        // State is stored as an enum ordinal, so reordering TRDeviceFlashRequest.State changes the
        // meaning of saved data. A missing key gives -1, which matches no constant and leaves
        // state null.
        int stateOrdinal = SessionStore.getInt(jsonObject, "state", -1);
        TRDeviceFlashRequest.State state = null;
        for (TRDeviceFlashRequest.State value : TRDeviceFlashRequest.State.values()) {
            if (value.ordinal() == stateOrdinal) {
                state = value;
                break;
            }
        }
        request.state = state;

        ArrayList<TRFlashImageProgress> imageProgress = request.imageProgress;
        imageProgress.clear();
        // Progress entries are built in a separate list and added only after parsing; each entry
        // loads its own fields from its JSON object.
        ArrayList<TRFlashImageProgress> progressList = new ArrayList<>();
        JSONArray progressJson = SessionStore.getJsonArray("imageProgress", jsonObject);
        if (progressJson != null) {
            for (JSONObject imageJson : SessionStore.toList(progressJson)) {
                TRFlashImageProgress progress = new TRFlashImageProgress();
                progress.loadFromJson(imageJson);
                progressList.add(progress);
            }
        }
        imageProgress.addAll(progressList);

        return request;
    }

    @Override
    public final JSONObject toJson(Object obj) {
        TRDeviceFlashRequest request = (TRDeviceFlashRequest) obj;
        JSONObject json = new JSONObject();

        TRDevice device = request.device;
        if (device != null) {
            SessionStore.putValue(json, "device", device.toJsonObject());
        }

        TRFirmwareSet firmwareSet = request.firmwareSet;
        if (firmwareSet != null) {
            SessionStore.putValue(json, "firmwareSet", TRFirmwareSet.serializer.toJson(firmwareSet));
        }

        // The lists and the two long values are written unconditionally, unlike the optional
        // objects above.
        SessionStore.putList(json, "imagesToFlash", request.imageSelections);
        SessionStore.putValue(json, "postFlashTimeout", request.flashTimeoutMs);
        SessionStore.putValue(json, "postFlashDiscoveryDelay", request.progressTimeoutMs);

        TRDeviceFlashRequest.State state = request.state;
        if (state != null) {
            SessionStore.putValue(json, "state", state.ordinal());
        }

        DKOperationAuthentication authentication = request.authentication;
        if (authentication != null) {
            SessionStore.putValue(json, "auth", DKOperationAuthentication.PARCEL_WRITER.toJson(authentication));
        }

        // Each progress entry serializes itself, and the array keeps list order, which fromJson
        // reproduces.
        ArrayList<JSONObject> progressList = new ArrayList<>();
        Iterator<TRFlashImageProgress> it = request.imageProgress.iterator();
        while (it.hasNext()) {
            progressList.add(it.next().toJson());
        }
        SessionStore.putList(json, "imageProgress", progressList);

        return json;
    }

    protected DeviceFlashRequestSerializer() {
        super(0);
    }
}

package com.brivono.fs.trframework;

import com.orange.InstallTimeStore;
import com.orange.SessionStore;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Maps TRDeviceFlashRequest to and from a JSON object; the keys read here must match the keys
 * written by toJson.
 */
public final class DeviceFlashRequestSerializer extends InstallTimeStore {
    @Override
    public final Object fromJson(JSONObject jsonObject) {
        TRDeviceFlashRequest trDeviceFlashRequest = new TRDeviceFlashRequest();

        // deviceFromJson takes the whole object and reads the device from its nested "device" key,
        // where toJson writes it.
        trDeviceFlashRequest.device = TRDevice.deviceFromJson(jsonObject);

        JSONObject jsonObject2 = SessionStore.getJsonObject("firmwareSet", jsonObject);
        if (jsonObject2 != null) {
            trDeviceFlashRequest.firmwareSet = (TRFirmwareSet) TRFirmwareSet.serializer.fromJson(jsonObject2);
        }

        // The request's own list is cleared and refilled rather than replaced, so every holder of
        // that list reference sees the loaded values.
        ArrayList<Boolean> arrayList = trDeviceFlashRequest.imageSelections;
        arrayList.clear();
        JSONArray jsonArray = SessionStore.getJsonArray("imagesToFlash", jsonObject);
        if (jsonArray != null) {
            List arrayList2 = new ArrayList();
            // If any element is not a boolean, the whole array is dropped and imageSelections
            // stays empty; a partial list is never kept.
            try {
                for (int i = 0; i < jsonArray.length(); i++) {
                    arrayList2.add(jsonArray.getBoolean(i));
                }
            } catch (Exception unused) {
                arrayList2 = null;
            }
            ArrayList list = (ArrayList) arrayList2;
            if (list != null) {
                arrayList.addAll(list);
            }
        }

        JSONObject jsonObject3 = SessionStore.getJsonObject("auth", jsonObject);
        if (jsonObject3 != null) {
            trDeviceFlashRequest.authentication = (DKOperationAuthentication) DKOperationAuthentication.PARCEL_WRITER.fromJson(jsonObject3);
        }

        // "postFlashTimeout" loads into flashTimeoutMs and "postFlashDiscoveryDelay" into
        // progressTimeoutMs; toJson writes them back under the same keys.
        trDeviceFlashRequest.flashTimeoutMs = SessionStore.getLong("postFlashTimeout", jsonObject);
        trDeviceFlashRequest.progressTimeoutMs = SessionStore.getLong("postFlashDiscoveryDelay", jsonObject);

        // State is stored as its enum ordinal, so reordering TRDeviceFlashRequest.State changes
        // the meaning of saved data. A missing key (-1) or an out-of-range ordinal leaves state
        // null.
        int i2 = SessionStore.getInt(jsonObject, "state", -1);
        TRDeviceFlashRequest.State state = null;
        for (TRDeviceFlashRequest.State value : TRDeviceFlashRequest.State.values()) {
            if (value.ordinal() == i2) {
                state = value;
                break;
            }
        }
        trDeviceFlashRequest.state = state;

        // As with imageSelections, the existing list is cleared and refilled in place; a missing
        // "imageProgress" array leaves it empty.
        ArrayList<TRFlashImageProgress> imageProgress = trDeviceFlashRequest.imageProgress;
        imageProgress.clear();
        ArrayList arrayList3 = new ArrayList();
        JSONArray jsonArray2 = SessionStore.getJsonArray("imageProgress".toString(), jsonObject);
        if (jsonArray2 != null) {
            List<JSONObject> list2 = SessionStore.toList(jsonArray2);
            for (JSONObject jSONObject5 : list2) {
                TRFlashImageProgress trFlashImageProgress = new TRFlashImageProgress();
                trFlashImageProgress.loadFromJson(jSONObject5);
                arrayList3.add(trFlashImageProgress);
            }
        }
        imageProgress.addAll(arrayList3);

        return trDeviceFlashRequest;
    }

    @Override
    public final JSONObject toJson(Object obj) {
        TRDeviceFlashRequest trDeviceFlashRequest = (TRDeviceFlashRequest) obj;
        JSONObject jSONObject = new JSONObject();

        TRDevice trDevice = trDeviceFlashRequest.device;
        if (trDevice != null) {
            SessionStore.putValue(jSONObject, "device", trDevice.toJsonObject());
        }

        TRFirmwareSet trFirmwareSet = trDeviceFlashRequest.firmwareSet;
        if (trFirmwareSet != null) {
            SessionStore.putValue(jSONObject, "firmwareSet", TRFirmwareSet.serializer.toJson(trFirmwareSet));
        }

        SessionStore.putList(jSONObject, "imagesToFlash", trDeviceFlashRequest.imageSelections);
        SessionStore.putValue(jSONObject, "postFlashTimeout", trDeviceFlashRequest.flashTimeoutMs);
        SessionStore.putValue(jSONObject, "postFlashDiscoveryDelay", trDeviceFlashRequest.progressTimeoutMs);

        // A null state writes no "state" key, which fromJson reads back as -1 and therefore as
        // null.
        TRDeviceFlashRequest.State state = trDeviceFlashRequest.state;
        if (state != null) {
            SessionStore.putValue(jSONObject, "state", state.ordinal());
        }

        DKOperationAuthentication dKOperationAuthentication = trDeviceFlashRequest.authentication;
        if (dKOperationAuthentication != null) {
            SessionStore.putValue(jSONObject, "auth", DKOperationAuthentication.PARCEL_WRITER.toJson(dKOperationAuthentication));
        }

        ArrayList arrayList = new ArrayList();
        Iterator it = trDeviceFlashRequest.imageProgress.iterator();
        while (it.hasNext()) {
            arrayList.add(((TRFlashImageProgress) it.next()).toJson());
        }
        SessionStore.putList(jSONObject, "imageProgress", arrayList);

        return jSONObject;
    }

    protected DeviceFlashRequestSerializer() {
        super(0);
    }
}

package com.brivono.fs.trframework;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.orange.AtomicHelper;
import com.orange.ParcelCreatorProvider;
import com.orange.TrJsonConverter;

import org.json.JSONObject;

/** Contains broker configuration data that is to be written to the module. */
public class DKWriteConfigRequest extends DKOperationRequest {
    public static final Parcelable.Creator<DKWriteConfigRequest> CREATOR = new ParcelCreatorProvider(1);
    public static final TrJsonConverter parcelWriter = new TrJsonConverter(16);

    /** The config to write to the module. */
    public TRBrokerConfig brokerConfig;

    /**
     * Default constructor
     * @param component The {@link TRDevice} to connect to and write the config to.
     * @param auth The key to use for authorization of this operation.
     * @param config The config to write to the specified module.
     */
    /**
     * Initializes without a device, for fillFromJsonObject to fill.
     */
    public DKWriteConfigRequest() {
        super();
    }

    public DKWriteConfigRequest(@NonNull TRDevice component, @NonNull DKOperationAuthentication auth, @NonNull TRBrokerConfig config) {
        super(component, auth);
        this.brokerConfig = config;
    }

    @Override
    public void fillFromJsonObject(@NonNull JSONObject obj) {
        super.fillFromJsonObject(obj);
        // A missing "brokerConfig" key leaves the existing config untouched rather than clearing
        // it.
        JSONObject brokerConfigObj = AtomicHelper.optJsonObject("brokerConfig", obj);
        if (brokerConfigObj != null) {
            brokerConfig = new TRBrokerConfig();
            brokerConfig.fillFromJson(brokerConfigObj);
        }
    }

    public @NonNull TRBrokerConfig getBrokerConfig() {
        return brokerConfig;
    }

    public void setBrokerConfig(@NonNull TRBrokerConfig config) {
        brokerConfig = config;
    }

    @Override
    public @NonNull JSONObject toJsonObject() {
        JSONObject json = super.toJsonObject();
        // Omits the "brokerConfig" key if brokerConfig was never set.
        if (brokerConfig != null) {
            AtomicHelper.put(json, "brokerConfig", brokerConfig.toJsonObject());
        }
        return json;
    }

    @Override
    public @Nullable TRError validateKey(@NonNull DKOperationAuthentication auth) {
        // Authentication type 0 is refused as DKT-only; every other type is accepted.
        if (auth.authenticationType == 0) { return TRError.forDktOnlyApi("writeConfig"); }
        return null;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        parcelWriter.write(this, dest);
    }
}

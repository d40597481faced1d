/*
 * Holds the parameters of one lock operation: the target device, its authentication, a correlation
 * id, MTU and connection-mode preferences, and flags for back reads, config reads and tethering.
 * The constructors seed the id from DebugLog and the MTU and connection mode from
 * DKFrameworkConfig. fillFromJsonObject and toJsonObject move the same fields in and out of JSON
 * under the key constants below, while writeToParcel hands the object to PARCEL_WRITER.
 * validateInputs runs its checks in a fixed order, calling the overridable validateKey hook and
 * then validateCapabilities, and returns the first TRError it meets or null. Subclasses set the
 * protected flags and extend the JSON and validation steps.
 */
package com.brivono.fs.trframework;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.orange.DebugLog;
import com.orange.EncoderBuilder;
import com.orange.ParcelCreator;
import com.orange.ProductDetails;
import com.orange.RawAdvertisement;
import com.orange.SessionStore;
import com.orange.TrJsonConverter;

import org.json.JSONObject;

/**
 * Data to make a lock operation request
 */
public class DKOperationRequest implements Parcelable {
    /**
     * Keys that toJsonObject writes and fillFromJsonObject reads back. The device is the exception
     * on the read side, because TRDevice.deviceFromJson is given the whole object. Renaming a key
     * on one side only breaks the round trip.
     */
    protected static final String TR_DEVICE_KEY = "device";
    protected static final String DESIRED_MTU_SIZE_KEY = "desiredMtuSize";
    protected static final String DESIRED_CONNECTION_MODE_KEY = "desiredConnectionMode";
    protected static final String USE_TETHERING = "useTethering";

    public static final TrJsonConverter PARCEL_WRITER = new TrJsonConverter(3);

    /**
     * Creator for parcelable interface
     */
    public static final Creator<DKOperationRequest> CREATOR = new ParcelCreator(18);

    /**
     * More round-trip keys. Each one has to match between toJsonObject and fillFromJsonObject.
     */
    protected static final String SHOULD_DO_BACK_READS_KEY = "shouldDoBackReads";
    protected static final String SHOULD_READ_CONFIG_KEY = "shouldReadConfig";
    protected static final String CORRELATION_ID_KEY = "correlationId";
    protected static final String AUTHENTICATION_KEY = "authentication";

    /**
     * Correlation ID for request
     */
    public String correlationId;

    /**
     * The device for this operation request
     */
    public TRDevice device;

    /**
     * The Identifier/code used for authentication
     */
    public DKOperationAuthentication authentication;


    /**
     *  Should the operation do backreads when completed?
     */
    protected boolean shouldDoBackreads;

    /**
     *  Should the operation read module config
     */
    protected boolean shouldReadConfig;

    /**
     * Desired maximum MTU size
     */
    public Integer desiredMtuSize;

    /**
     * Desired connection mode
     */
    public int desiredConnectionMode;

    /**
     * No constructor sets this flag, so it stays false unless fillFromJsonObject reads
     * "useTethering". toJsonObject always writes it back under that key.
     */
    public boolean tetheringEnabled;
    /**
     * @param scanModule The device for this request
     */
    public DKOperationRequest(@NonNull TRDevice scanModule) {
        // Each request gets its own correlation id, which setCorrelationId can later replace.
        this.correlationId = DebugLog.newId();
        device = scanModule;

        // Both flags start false; subclasses such as DKPrimaryOpenRequest and
        // DKReadAuditLogRequest turn them on after this constructor returns. The connection mode
        // is the config value passed through EncoderBuilder.fromValue, the inverse of the toCode
        // call in toJsonObject.
        shouldDoBackreads = false;
        shouldReadConfig = false;
        desiredMtuSize = DKFrameworkConfig.optIntValue("desired_mtu_size");
        desiredConnectionMode = EncoderBuilder.fromValue(DKFrameworkConfig.optIntValue("connection_mode"));
    }

    /**
     * @param scanModule The device for this request
     * @param authentication Operation authentication
     */
    public DKOperationRequest(@NonNull TRDevice scanModule, @NonNull DKOperationAuthentication authentication) {
        // Chaining first means the id and the config defaults are already in place when the
        // authentication is stored.
        this(scanModule);
        this.authentication = authentication;
    }

    /**
     * Initializes without a specific device.
     */
    public DKOperationRequest() {
        // Sets the same defaults as the device constructor but leaves device null. validateInputs
        // reports a missing device, and toJsonObject needs one, until fillFromJsonObject or a
        // caller supplies it.
        correlationId = DebugLog.newId();
        device = null;

        shouldDoBackreads = false;
        shouldReadConfig = false;
        desiredMtuSize = DKFrameworkConfig.optIntValue("desired_mtu_size");
        desiredConnectionMode = EncoderBuilder.fromValue(DKFrameworkConfig.optIntValue("connection_mode"));
    }

    /**
     * Override of describe contents
     * @return always 0
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Fill this value from a json object
     * @param jsonObject json object that holds value data
     */
    public void fillFromJsonObject(@NonNull JSONObject jsonObject) {
        // Replaces the device and reads every other field from the JSON. Authentication is the
        // exception: it changes only when an "authentication" object is present, otherwise the
        // earlier value is kept.
        this.device = TRDevice.deviceFromJson(jsonObject);
        JSONObject json = (JSONObject) SessionStore.optValue(JSONObject.class, jsonObject, AUTHENTICATION_KEY);
        if (json != null) {
            this.authentication = (DKOperationAuthentication) DKOperationAuthentication.PARCEL_WRITER.fromJson(json);
        }

        // Here the MTU and connection mode come from the JSON, not from DKFrameworkConfig as in
        // the constructors. The connection mode goes through the same fromValue conversion.
        this.desiredMtuSize = SessionStore.optInt(jsonObject, DESIRED_MTU_SIZE_KEY);
        this.desiredConnectionMode = EncoderBuilder.fromValue(SessionStore.optInt(jsonObject, DESIRED_CONNECTION_MODE_KEY));

        this.shouldReadConfig = SessionStore.optBoolean(SHOULD_READ_CONFIG_KEY, jsonObject);
        this.shouldDoBackreads = SessionStore.optBoolean(SHOULD_DO_BACK_READS_KEY, jsonObject);

        // When the key is absent the id becomes null, and getCorrelationId then reports "".
        this.correlationId = SessionStore.optString(jsonObject, CORRELATION_ID_KEY, null);
        tetheringEnabled = SessionStore.optBoolean(USE_TETHERING, jsonObject);
    }

    @Nullable
    public DKOperationAuthentication getAuthentication() {
        return authentication;
    }

    @NonNull
    public String getCorrelationId() {

        // Turns a null id into "" so the @NonNull promise holds.
        return correlationId == null ? "" : correlationId;
    }

    public TRDevice getDevice() {
        return device;
    }

    public void setCorrelationId(@NonNull String correlationId) {

        this.correlationId = correlationId;
    }

    /**
     * Get as a json object
     * @return Operation as json object
     */
    @NonNull
    public JSONObject toJsonObject() {
        JSONObject jsonObject = new JSONObject();

        // device must be set before this call, because its own JSON is nested under "device".
        SessionStore.putValue(jsonObject, TR_DEVICE_KEY, device.toJsonObject());

        DKOperationAuthentication authentication =  getAuthentication();
        if (authentication != null) {
            // Nested with the same converter whose fromJson reads it back in fillFromJsonObject.
            SessionStore.putValue(jsonObject, AUTHENTICATION_KEY, DKOperationAuthentication.PARCEL_WRITER.toJson(authentication));
        }
        SessionStore.putValue(jsonObject, DESIRED_MTU_SIZE_KEY, desiredMtuSize);
        // a connection mode of 0 is not written
        if (desiredConnectionMode != 0) {
            SessionStore.putValue(jsonObject, DESIRED_CONNECTION_MODE_KEY, EncoderBuilder.toCode(desiredConnectionMode));
        }
        SessionStore.putValue(jsonObject, SHOULD_DO_BACK_READS_KEY, shouldDoBackreads);
        SessionStore.putValue(jsonObject, SHOULD_READ_CONFIG_KEY, shouldReadConfig);
        SessionStore.putValue(jsonObject, CORRELATION_ID_KEY, correlationId);
        SessionStore.putValue(jsonObject, USE_TETHERING, tetheringEnabled);

        return jsonObject;
    }

    @NonNull
    @Override
    public String toString() {
        // Uses the authentication's masking toString, so neither the code nor the access code
        // appears in the text. Both device and authentication must be non-null.
        return String.format("Device: %s\nAuthentication: %s",
                device.getSerialNumber(),
                authentication.toString()
        );
    }

    /**
     * called to make sure the module supports the requested authentication
     */
    @Nullable
    public TRError validateCapabilities(@NonNull ProductDetails productDetails) {

        // An access code counts only when it is non-empty. For example, "" passes even on a module
        // without access-code support, while "1234567" is rejected there. authentication must be
        // non-null, which validateInputs checks before it calls this method.
        if (!productDetails.accessCodeSupported && DebugLog.isNotEmpty(authentication.accessCode)) {
            return TRError.invalidParam("accessCode", "Module does not support access code.");
        }
        // Type 2 is the module-code type built by DKOperationAuthentication.moduleCode.
        if (!productDetails.moduleCodeAuthenticationSupported && (authentication.authenticationType == 2)) {
            return TRError.invalidParam("authenticationCode", "Module does not support module code authentication.");
        }

        return null;
    }

    /**
     * called to make sure inputs are OK
     */
    @Nullable
    public TRError validateInputs() {

        // The checks run in this order: authentication present, the subclass key hook, device from
        // a scan, module capabilities, permission, then the code and access-code rules. The first
        // failure is returned, so a request with several problems reports only the earliest.
        if (authentication == null) {
            return TRError.invalidParam("authentication", "Authentication must not be nil.");
        }
        // The base hook accepts everything. DKReadAuditLogRequest and DKReadConfigRequest reject
        // pins here, before any device check.
        TRError error = validateKey(authentication);
        if (error != null) {
            return error;
        }

        // A device without a scanned peripheral gets the same error as having no device at all.
        RawAdvertisement scanModuleInternal = null;
        if (device != null) {
            scanModuleInternal = device.peripheral;
        }
        if (scanModuleInternal == null) {
            return TRError.invalidParam("device", "Must obtain device object from scanning.");
        }
        // Capabilities are looked up from the advertised product code and variant, not from
        // anything stored on the request.
        ProductDetails productDetails = ProductDetails.of(
                scanModuleInternal.productCode,
                scanModuleInternal.productVariant);

        error = validateCapabilities(productDetails);
        if (error != null) {
            return error;
        }
        if (!device.hasPermission()) {
            return TRError.invalidParam("authCookie", "No permission for this device.");
        }


        // The limit is on length only; the characters themselves are not checked. For example,
        // "123456789012" (12) passes and "1234567890123" (13) fails.
        if (DebugLog.isNullOrEmpty(authentication.code)) {
            return TRError.invalidParam("authenticationCode", "Authentication code must not be null.");
        }
        if (authentication.code.length() > 12) {
            return TRError.invalidParam("authenticationCode", "Authentication code must less than twelve digits.");
        }
        // A null or empty access code skips this rule. Otherwise the length must be exactly 7:
        // "1234567" passes and "123456" fails.
        if (DebugLog.isNotEmpty(authentication.accessCode) && authentication.accessCode.length() != 7) {
            return TRError.invalidParam("accessCode", "Access code must be exactly 7 digits");
        }
        // Only types 0 (pin) and 2 (module code) get past this point.
        if ((authentication.authenticationType != 0) && (authentication.authenticationType != 2)) {
            return TRError.invalidParam("authenticationCode", "Invalid code type.");
        }
        // A module code with an access code can already have failed in validateCapabilities, if
        // the module lacks access-code support. In that case the error names accessCode with a
        // different message.
        if ((authentication.authenticationType == 2) && DebugLog.isNotEmpty(authentication.accessCode)) {
            return TRError.invalidParam("accessCode", "Access code is only supported with user pin authentication.");
        }

        return null;
    }

    /**
     * some operations do not support all authentication
     *
     * @param authentication authentication to check
     * @return an error if the authentication is not supported, otherwise null
     */
    @Nullable
    public TRError validateKey(@NonNull DKOperationAuthentication authentication) {

        // Default hook; subclasses override it to refuse authentication types their operation
        // cannot use.
        return null;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Subclasses override this to use their own converters.
        PARCEL_WRITER.writeTo(this, dest);
    }
}

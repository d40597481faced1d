/*
 * Describes a framework failure as an error code with a message, a recovery hint, an optional
 * exception and a string-to-string info map, and lets it travel between processes as a Parcelable.
 * The main constructor fills in a default message and suggestion from per-code tables when none is
 * given, and reads the info map while doing so. Static factories build errors from raw numeric
 * result codes through toFrameworkError, storing the raw code as a decimal string that
 * buildErrorMessage later prints in hex. Other factories build parameter and API-call errors and
 * then overwrite the default message and suggestion. writeToParcel and the Parcel constructor must
 * keep the same field order.
 */
package com.brivono.fs.trframework;

import com.orange.SessionState;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.orange.OperationResult;
import com.orange.ParcelCreatorFactory;
import com.orange.TaskResult;

import java.util.HashMap;
import java.util.Locale;
import java.util.Set;

/**
 * TRError wraps an error code from the framework and includes optional information about the error.
 *
 */
@SuppressWarnings({"unused", "UnusedReturnValue", "WeakerAccess"})
public final class TRError implements Parcelable {

	// Final and used in every switch and format call below, so it must not be null: switching on a
	// null enum throws NullPointerException.
	public final TRFrameworkError errorCode;
	// Not final so that invalidParam and invalidApiCall can replace the default text after
	// construction.
	public String errorMessage;
	public Exception exception;
    // Raw type, but every constructor and factory here fills it with String keys and String
    // values, and writeToParcel and the getters cast both to String.
    public HashMap additionalInfo;
    public String recoverySuggestion;

    public static final String kTRFrameworkErrorDomain = "TRFrameworkErrorDomain";
    // fromResult stores the session's sessionTime here as a decimal string; nothing else in this
    // class reads it back.
    public static final String kTRFrameworkKeyboxSessionTimeKey = "TRFrameworkKeyboxSessionTimeKey";
    // Holds the raw numeric result code as a base-10 string; buildErrorMessage and
    // getUnderlyingError parse it back with Long.parseLong.
    public static final String kTRFrameworkUnderlyingErrorCodeKey  = "TRFrameworkUnderlyingError";
    // invalidParam writes the parameter name under this key and the reason under the next one.
    public static final String kTRFrameworkInvalidParamKey = "TRFrameworkInvalidParamKey";
    public static final String kTRFrameworkInvalidParamReasonKey = "TRFrameworkInvalidParamReasonKey";
    // invalidApiCall writes the method name under this key and the reason under the next one.
    public static final String kTRFrameworkInvalidApiCallMethodKey = "TRFrameworkInvalidApiCallMethodKey";
    public static final String kTRFrameworkInvalidApiCallReasonKey = "TRFrameworkInvalidApiCallReasonKey";
    // Expected to hold a comma-separated list, which getRequiredPermissionsExtra splits into an
    // array.
    public static final String kTRFrameworkRequiredLocationPermissionsKey = "TRFrameworkRequiredLocationPermissionsKey";

    // Convenience constructors all end in the five-argument one with a null message and
    // suggestion, so both defaults are always generated.
    public TRError(final TRFrameworkError errorCode, final Exception exception, final HashMap<String,String> additionalInfo){
        this(errorCode, null, null, exception, additionalInfo);
    }

    public TRError(final TRFrameworkError errorCode, final HashMap<String,String> additionalInfo) {
        this(errorCode, null, null, null, additionalInfo);
    }

    public TRError(final TRFrameworkError errorCode, final Exception exception) {
        this(errorCode, exception, null);
    }

    public TRError(final TRFrameworkError errorCode) {
        this(errorCode, null, null);
    }

    // Fields are assigned before the defaults are computed because buildErrorMessage reads both
    // errorCode and additionalInfo.
    public TRError(final TRFrameworkError errorCode, final String errorMessage, final String recoverySuggestion, final Exception exception, final HashMap<String, String> additionalInfo) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.exception = exception;
        this.additionalInfo = additionalInfo;
        this.recoverySuggestion = recoverySuggestion;

        // A caller-supplied message, even an empty one, is kept; only null triggers the generated
        // text.
        if(this.errorMessage == null) {
            this.errorMessage = buildErrorMessage();
        }

        // Codes with no case below, such as TRFrameworkErrorSyncFailure, end up with an empty
        // suggestion rather than null, so getRecoverySuggestion is non-null after this
        // constructor.
        if(this.recoverySuggestion == null) {
            String suggestion = "";
            switch(errorCode){
                case TRFrameworkErrorSyncActive: suggestion = "Wait for the current sync to finish."; break;
                case TRFrameworkErrorDeviceActive: suggestion = "Wait for the device action to finish."; break;
                case TRFrameworkErrorOpenDeviceCardDataNotAccepted: suggestion = "Retry the operation or re-sync credentials."; break;
                // Falls through so a connection failure and a BTLE disconnect share the same
                // suggestion.
                case TRFrameworkErrorDeviceConnectionFailure:
                case TRFrameworkErrorBTLEDisconnected: suggestion = "Try the device operation again."; break;
                case TRFrameworkErrorDeviceCredentialsNotFound: suggestion = "Re-sync credentials."; break;
                case TRFrameworkErrorBTLENotSupported: suggestion = "TRFramework will not work on this device."; break;
                case TRFrameworkErrorBTLEOff: suggestion = "Turn on Bluetooth and try again."; break;
                case TRFrameworkErrorTimeValidationFailed: suggestion = "Re-sync credentials and try again.  Then check broker time and/or credential access window."; break;
                case TRFrameworkErrorInvalidParam: suggestion = "Check parameters."; break;
                case TRFrameworkErrorAuthorizationInvalidated: suggestion = "Call removeAuthorization, generate a new auth code, and then call setAuthorizationCode."; break;
                case TRFrameworkErrorScanningTooFrequently: suggestion = "Scan will continue automatically when OS allows."; break;
                case TRFrameworkErrorSerialNumberDisabled: suggestion = "LSN has been disabled.  Re-enable and retry the sync."; break;
                case TRFrameworkErrorInitFailureIncorrectPassword: suggestion = "Check user pin code and try again.  If error persists, call [TRFramework resetSharedFramework] and re-authorize."; break;
                case TRFrameworkErrorIncorrectPinCode: suggestion = "Check user pin code and try again."; break;
                case TRFrameworkErrorIncorrectModuleCode: suggestion = "Check module code and try again."; break;
                case TRFrameworkErrorIncorrectAccessCode: suggestion = "Check access code and try again."; break;
                case TRFrameworkErrorPrivacyModeEnabled: suggestion = "Lock either has privacy mode enabled, or an out of shift payload was used."; break;
                case TRFrameworkErrorBrokerLockout: suggestion = "Wait 15 minutes and try again."; break;
                case TRFrameworkErrorBrokerMaintenanceRequired: suggestion = "Check the lock with a DKT to further diagnose the problem."; break;
                case TRFrameworkErrorServerTimeout: suggestion = "Check sync timeout interval and/or network connection."; break;
                case TRFrameworkErrorRemoteRtcUpdateDownloadFailed: suggestion = "Verify the server supports remote RTC update or check network connection."; break;
                case TRFrameworkErrorUndefinedDeviceFailure: suggestion = "Try the operation again. If the problem persists, contact developer support."; break;
                case TRFrameworkErrorHostCommandNotSupported: suggestion = "Check the firmware of the broker and upgrade if needed."; break;
                case TRFrameworkErrorDeviceCommandPending: suggestion = "Wait for the previous command to finish."; break;
                case TRFrameworkErrorBadPin: suggestion = "Pending Pin is invalid."; break;
                case TRFrameworkErrorLocationServicesDisabled: suggestion = "Turn on location services."; break;
                case TRFrameworkErrorAccessHourRestriction: suggestion = "Retry the operation during valid access hours"; break;
                case TRFrameworkErrorApiNotInitialized: suggestion = "Call TRFramework setAuthorizationCode to initialize the framework."; break;
                case TRFrameworkErrorAlreadyAuthorized: suggestion = "Call TRFramework removeAuthorization to reset the framework."; break;
            }
            this.recoverySuggestion = suggestion;
        }
	}

	// Reads in exactly the order writeToParcel writes: int code, serializable exception, message,
	// suggestion, bundle. Defaults are not regenerated, so the message and suggestion come only
	// from the parcel.
	public TRError(final Parcel in){
	    this.errorCode = TRFrameworkError.fromInt(in.readInt());
	    this.exception = (Exception) in.readSerializable();
	    this.errorMessage = in.readString();
	    this.recoverySuggestion = in.readString();

	    // The bundle is read with the framework class loader because it holds only String values.
	    final Bundle bundle = in.readBundle(Bundle.class.getClassLoader());
	    HashMap<String, String> map = null;
	    if(bundle != null) {
	        final Set<String> keys = bundle.keySet();

	        // An empty bundle leaves additionalInfo null, so an error written with an empty map
	        // comes back with a null one.
	        if(keys.size() > 0) {
	            map = new HashMap<String, String>();

	            for (final String key : keys) {
	                map.put(key, bundle.getString(key));
                }
            }
        }
	    this.additionalInfo = map;
    }

	// Picks a fixed sentence per code, then always appends the code in upper-case hex, and appends
	// the underlying code only when the info map holds a parseable one.
	public final String buildErrorMessage(){
	    String errorMessage;

	    switch(this.errorCode){
            case TRFrameworkErrorSyncActive: errorMessage = "A sync is already active."; break;
            case TRFrameworkErrorDeviceActive: errorMessage = "A device operation is already active."; break;
            case TRFrameworkErrorOpenDeviceCardDataNotAccepted: errorMessage = "Card Data not accepted by lock."; break;
            case TRFrameworkErrorDeviceCommunicationFailure: errorMessage = "Device communication failure."; break;
            case TRFrameworkErrorSyncFailure: errorMessage = "Sync failure."; break;
            case TRFrameworkErrorDeviceConnectionFailure: errorMessage = "Device connection failure."; break;
            case TRFrameworkErrorDeviceCredentialsNotFound: errorMessage = "Device credentials not found."; break;
            case TRFrameworkErrorDiscoveryCancelled: errorMessage = "Discovery cancelled."; break;
            case TRFrameworkErrorBTLENotSupported: errorMessage = "Bluetooth LE Not supported on this device."; break;
            case TRFrameworkErrorBTLEOff: errorMessage = "Bluetooth is Off."; break;
            case TRFrameworkErrorBTLEDisconnected: errorMessage = "BTLE Link Disconnected."; break;
            case TRFrameworkErrorTimeValidationFailed: errorMessage = "Time validation failure."; break;
            case TRFrameworkErrorInvalidParam: errorMessage = "Invalid Param."; break;
            case TRFrameworkErrorAuthorizationInvalidated: errorMessage = "Authorization Invalidated."; break;
            case TRFrameworkErrorScanningTooFrequently: errorMessage = "Scanning Too Frequently"; break;
            case TRFrameworkErrorSerialNumberDisabled: errorMessage = "LSN Disabled."; break;
            case TRFrameworkErrorInitFailureIncorrectPassword: errorMessage = "Incorrect database password."; break;
            case TRFrameworkErrorIncorrectPinCode: errorMessage = "Incorrect pin code."; break;
            case TRFrameworkErrorIncorrectModuleCode: errorMessage = "Incorrect module code"; break;
            case TRFrameworkErrorIncorrectAccessCode: errorMessage = "Incorrect access code"; break;
            case TRFrameworkErrorPrivacyModeEnabled: errorMessage = "Open denied by host lock."; break;
            case TRFrameworkErrorBrokerLockout: errorMessage = "Broker Lockout."; break;
            case TRFrameworkErrorBrokerMaintenanceRequired: errorMessage = "Maintenance required."; break;
            case TRFrameworkErrorServerTimeout: errorMessage = "Server call timed out."; break;
            case TRFrameworkErrorRemoteRtcUpdateDownloadFailed: errorMessage = "Remote RTC Download Failed."; break;
            case TRFrameworkErrorUndefinedDeviceFailure: errorMessage = "Undefined Device Error."; break;
            case TRFrameworkErrorHostCommandNotSupported: errorMessage = "Host command passthru not supported by broker."; break;
            case TRFrameworkErrorUserCancelled: errorMessage = "Operation cancelled"; break;
            case TRFrameworkErrorDeviceCommandPending: errorMessage = "Device Command Pending"; break;
            case TRFrameworkErrorUndefined: errorMessage = "Undefined Error."; break;
            case TRFrameworkErrorBadPin: errorMessage = "Bad Pin"; break;
            case TRFrameworkErrorLocationServicesDisabled: errorMessage = "Location Services Disabled"; break;
            case TRFrameworkErrorInsufficientLocationPermissions: errorMessage = "Insufficient Location Permissions"; break;
            case TRFrameworkErrorLicenseExhausted: errorMessage = "License exhausted for the owner"; break;
            case TRFrameworkErrorInventoryTransfersNotAllowed: errorMessage = "Inventory transfers are not allowed"; break;
            case TRFrameworkErrorAccessHourRestriction: errorMessage = "Access hour restriction"; break;
            case TRFrameworkErrorApiNotInitialized: errorMessage = "An API method was used prior to initializing TRFramework with an authorization code."; break;
            case TRFrameworkErrorAlreadyAuthorized: errorMessage = "Framework already authorized. You must remove authorizations to reset."; break;
            // Codes without a sentence get a generated label, so a code whose intVal is 0xABC
            // reads "TRFrameworkError-0xABC".
            default:
                errorMessage = String.format(Locale.US, "TRFrameworkError-0x%X", this.errorCode.intVal());
        }

        // Added for every code, so a default-labelled code shows its hex value twice.
        errorMessage += "\nTRFrameworkError: 0x" + Integer.toHexString(this.errorCode.intVal()).toUpperCase();

        // For example an info value of "36882" parses to 36882, which is printed as
        // "UnderlyingErrorCode: 0x9012".
        if(this.additionalInfo != null && this.additionalInfo.containsKey(TRError.kTRFrameworkUnderlyingErrorCodeKey)){
            final String str = (String) this.additionalInfo.get(TRError.kTRFrameworkUnderlyingErrorCodeKey);
            // Long.MAX_VALUE marks "no usable code": a null or empty string or a
            // NumberFormatException leaves it in place and nothing is appended.
            long code = Long.MAX_VALUE;
            if(str != null && !str.equals("")){
                try{
                    code = Long.parseLong(str, 10);
                }catch(final NumberFormatException nfe){
                    code = Long.MAX_VALUE;
                }
            }
            if(code != Long.MAX_VALUE){
                errorMessage += "\nUnderlyingErrorCode: 0x" + Long.toHexString(code).toUpperCase();
            }
        }

        return errorMessage;
    }

    // Returns null both when the map is null and when the key is missing; a key stored with a null
    // value also yields null.
    public final @Nullable String getAdditionalInfoString(String key){
        return (this.additionalInfo != null && this.additionalInfo.containsKey(key)) ? (String) this.additionalInfo.get(key) : null;
    }

    // Yields null for a missing, empty or non-decimal value; "0x10" fails base-10 parsing and
    // returns null instead of throwing.
    public final @Nullable Long getAdditionalInfoLong(final String key){
        final String value = this.getAdditionalInfoString(key);

        if(value != null && !value.equals("")){
            try{
                return Long.parseLong(value, 10);
            }catch(final NumberFormatException nfe){

            }
        }

        return null;
    }

    public final @NonNull TRFrameworkError getErrorCode(){
        return this.errorCode;
    }

    public final @Nullable String getErrorMessage(){
        return this.errorMessage;
    }

    public final Exception getException(){
        return this.exception;
    }

    public final HashMap<String, String> getAdditionalInfo(){
        return this.additionalInfo;
    }

    public final @Nullable String getRecoverySuggestion(){
        return this.recoverySuggestion;
    }

    // The constructor first builds the generic InvalidParam message and "Check parameters."
    // suggestion; both are then replaced with parameter-specific text.
    public static TRError invalidParam(final String parameter, final String reason){
        final HashMap<String,String> additionalInfo = new HashMap<>();
        additionalInfo.put(TRError.kTRFrameworkInvalidParamKey, parameter);
        additionalInfo.put(TRError.kTRFrameworkInvalidParamReasonKey, reason);

        final TRError tof = new TRError(TRFrameworkError.TRFrameworkErrorInvalidParam, additionalInfo);
        // The format puts the name and reason first, so invalidParam("pin", "too short") begins
        // "Invalid param: pin, Reason: too short" followed by the code in hex.
        tof.errorMessage = String.format(Locale.US, "Invalid param: %s, Reason: %s\nTRFrameworkErrorDomain: 0x%X",
                parameter, reason, tof.errorCode.intVal());
        tof.recoverySuggestion = String.format(Locale.US, "Check param %s", parameter);

        return tof;
    }

    // A fixed-reason shortcut to invalidApiCall; the reason ends up as the recovery suggestion.
    public static TRError forDktOnlyApi(String methodName) {
        return invalidApiCall(methodName, "Only DKT keys are allowed to use this Api.");
    }

    // InvalidApiCall has no entry in either constructor table, so the generated label and empty
    // suggestion are overwritten here by the method name and the caller's reason.
    public static TRError invalidApiCall(final String methodName, final String reason){
        final HashMap<String,String> additionalInfo = new HashMap<>();
        additionalInfo.put(TRError.kTRFrameworkInvalidApiCallMethodKey, methodName);
        additionalInfo.put(TRError.kTRFrameworkInvalidApiCallReasonKey, reason);

        final TRError tof = new TRError(TRFrameworkError.TRFrameworkErrorInvalidApiCall, additionalInfo);
        tof.errorMessage = String.format(Locale.US, "Invalid API Call to method %s.\nTRFrameworkErrorDomain: 0x%X",
                methodName, tof.errorCode.intVal());
        tof.recoverySuggestion = reason;

        return tof;
    }

    // Never returns null: a missing key gives an empty array, "a,b" gives two entries, and an
    // empty stored string gives one empty entry because String.split returns the original string
    // when nothing splits.
    public @NonNull String[] getRequiredPermissionsExtra(){
	    final String perms = this.getAdditionalInfoString(kTRFrameworkRequiredLocationPermissionsKey);
	    if(perms != null){
	        return perms.split(",");
        }

	    return new String[0];
    }

    // Null when no underlying code was stored or it does not parse as a decimal long.
    public Long getUnderlyingError(){
	    return this.getAdditionalInfoLong(kTRFrameworkUnderlyingErrorCodeKey);
    }

    @Override
    public String toString() {
        // Formats the code in hex before the message; if formatting throws, for example on a null
        // errorCode, it falls back to Object.toString.
        try {
            return String.format(Locale.US, "0x%X: %s", this.errorCode.intVal(), this.errorMessage != null ? this.errorMessage : "null");
        } catch (final Exception e) {
            return super.toString();
        }
    }

    public static final Creator<TRError> CREATOR = new ParcelCreatorFactory(9);
    @Override
    public int describeContents() {
        return 0;
    }

    // Field order here must match the Parcel constructor. An empty bundle is written even when
    // additionalInfo is null, and each key and value is cast to String.
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeInt(this.errorCode.intVal());
        dest.writeSerializable(this.exception);
        dest.writeString(this.errorMessage);
        dest.writeString(this.recoverySuggestion);

        final Bundle bundle = new Bundle();
        if(this.additionalInfo != null) {
            for (final Object keyObj : this.additionalInfo.keySet()) {
                bundle.putString((String) keyObj, (String) this.additionalInfo.get(keyObj));
            }
        }
        dest.writeBundle(bundle);
    }

    // Maps a raw numeric result code to a framework error through a fixed table. Codes not in the
    // table fall back by range, so 0x90AB becomes UndefinedDeviceFailure while 0x9B00 or 0x9A29
    // becomes Undefined.
    public static TRFrameworkError toFrameworkError(final int result) {
        switch (result) {
            case 0x9010:
            case 0x9011:
            case 0x9028:
            case 0x9086:
            case 0x90FF:
            case 0x9A01:
            case 0x9A02:
            case 0x9A03:
            case 0x9A06:
            case 0x9A11:
            case 0x9A12:
            case 0x9A32:
            case 0x9A33:
            case 0x9A35:
                return TRFrameworkError.TRFrameworkErrorDeviceCommunicationFailure;

            case 0x9025:
            case 0x9042:
            case 0x9043:
            case 0x9046:
            case 0x9A07:
            case 0x9A08:
            case 0x9A09:
            case 0x9A0B:
            case 0x9A30:
            case 0x9A31:
                return TRFrameworkError.TRFrameworkErrorAuthorizationInvalidated;

            case 0x9027:
            case 0x904B:
            case 0x9076:
                return TRFrameworkError.TRFrameworkErrorTimeValidationFailed;

            case 0x9041:
            case 0x9074:
            case 0x9075:
                return TRFrameworkError.TRFrameworkErrorBrokerLockout;

            case 0x904C:
                return TRFrameworkError.TRFrameworkErrorOpenDeviceCardDataNotAccepted;

            case 0x9071:
            case 0x9073:
                return TRFrameworkError.TRFrameworkErrorIncorrectPinCode;

            case 0x9072:
                return TRFrameworkError.TRFrameworkErrorIncorrectModuleCode;

            case 0x9077:
                return TRFrameworkError.TRFrameworkErrorIncorrectAccessCode;

            case 0x907A:
                return TRFrameworkError.TRFrameworkErrorAccessHourRestriction;

            case 0x907B:
                return TRFrameworkError.TRFrameworkErrorPrivacyModeEnabled;

            case 0x9080:
            case 0x90DC:
            case 0x90F0:
            case 0x90F1:
            case 0x90F2:
            case 0x90F3:
            case 0x90F4:
            case 0x90F5:
            case 0x90F6:
            case 0x90F7:
            case 0x90F8:
                return TRFrameworkError.TRFrameworkErrorBrokerMaintenanceRequired;

            case 0x9A13:
            case 0x9A23:
                return TRFrameworkError.TRFrameworkErrorDeviceCredentialsNotFound;

            case 0x9A17:
                return TRFrameworkError.TRFrameworkErrorBTLEDisconnected;

            case 0x9A21:
            case 0x9A2A:
            case 0x9A2C:
            case 0x9A2D:
            case 0x9A2E:
            case 0x9A2F:
            case 0x9A34:
                return TRFrameworkError.TRFrameworkErrorDeviceConnectionFailure;

            case 0x9A25:
                return TRFrameworkError.TRFrameworkErrorRemoteRtcUpdateDownloadFailed;

            case 0x9A26:
                return TRFrameworkError.TRFrameworkErrorDeviceCommandPending;

            case 0x9A28:
                return TRFrameworkError.TRFrameworkErrorDeviceActive;

            case 0x9AFE:
                return TRFrameworkError.TRFrameworkErrorUserCancelled;
        }

        // Checked only after the switch, so listed codes in this range such as 0x9010 keep their
        // specific mapping.
        if (result >= 0x9000 && result <= 0x90FF) // Undefined Device Failure - the specific error was not handled.
            return TRFrameworkError.TRFrameworkErrorUndefinedDeviceFailure;

        return TRFrameworkError.TRFrameworkErrorUndefined;
    }

	// Turns an operation result into an error, or returns null when the result code is zero.
	public static TRError fromResult(final OperationResult result){
		final int resultCode = result.code;

		//return if no error
		if(resultCode == 0){
			return null;
        }

		//check if error is already mapped
        if(resultCode == 0x9A29 && result.error != null) {
            // Returned as is so an error already built elsewhere keeps its own code and info. With
            // a null error, 0x9A29 goes through the table and maps to Undefined.
            return result.error;
        }

		//otherwise map to a TRError object
        final TRFrameworkError errorCode = TRError.toFrameworkError(resultCode);
		final HashMap<String,String> info = new HashMap<>();

        // Stored in decimal, which is what buildErrorMessage and getAdditionalInfoLong parse, so
        // the message shows it converted to hex.
        info.put(TRError.kTRFrameworkUnderlyingErrorCodeKey, String.valueOf(result.code));
        // Only this factory records the session time; fromUnderlyingCode stores just the code.
        info.put(TRError.kTRFrameworkKeyboxSessionTimeKey, String.valueOf(result.sessionTime));

        return new TRError(errorCode, info);
	}

	public static TRError fromResponseFailure(final TaskResult response){
        final HashMap<String, String> additionalInfo = new HashMap<>();
        additionalInfo.put(kTRFrameworkUnderlyingErrorCodeKey,  String.valueOf(40968));

        // always throws
        throw new NullPointerException();
    }

    public static TRError fromRequestError(final String endpoint, final TaskResult request, final Exception response){
        final HashMap<String, String> additionalInfo = new HashMap<>();

        // always throws
        throw new NullPointerException();
	}

	public static TRError fromRequest(final TaskResult request){
	    final HashMap<String, String> additionalInfo = new HashMap<>();
        additionalInfo.put(kTRFrameworkUnderlyingErrorCodeKey,  String.valueOf(40969));

        // always throws
        throw new NullPointerException();
    }

    // Zero means no error and gives null. Any other code is mapped through toFrameworkError, and
    // the raw value is kept in the info map so it appears in the message.
    public static TRError fromUnderlyingCode(final int errorCode){
	    if (errorCode == 0){
	        return null;
        }

        final TRFrameworkError code = TRError.toFrameworkError(errorCode);
	    final HashMap<String,String> info = new HashMap<>();
	    info.put(kTRFrameworkUnderlyingErrorCodeKey, String.valueOf(errorCode));

        return new TRError(code, info);
    }

    /** The error a lock session ended with, or null. */
    public static TRError fromSessionState(SessionState state) {
        // Both a null state and a zero lastError give null; any other value follows the same path
        // as fromUnderlyingCode.
        return state == null || state.lastError == 0 ? null : fromUnderlyingCode(state.lastError);
    }
}

package com.brivono.fs.trframework;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.orange.ParcelCreator;
import com.orange.TrJsonConverter;

/**
 * Class for Operation Authentication object.
 */
public class DKOperationAuthentication implements Parcelable {

    /**
     * Converter used both for parcelling and, by DKOperationRequest, for the JSON authentication
     * entry.
     */
    public static final TrJsonConverter PARCEL_WRITER = new TrJsonConverter(2);

    /**
     * Creator for parcelable interface
     */
    public static final Creator<DKOperationAuthentication> CREATOR = new ParcelCreator(17);

    /**
     * Code/ModuleCode for Operation Authentication. Either UserPin or ModuleCode.
     */
    public final String code;

    /**
     * Optional access code that accompanies a user pin.
     */
    public final String accessCode;

    /**
     * The type of operation authentication; 0 for a pin code, 2 for a module code.
     */
    public final int authenticationType;

    /**
     * No checks are made here; code length, access code and type are validated by
     * DKOperationRequest.validateInputs.
     */
    public DKOperationAuthentication(String code,
                                     String accessCode,
                                     int authenticationType) {

        this.code = code;
        this.accessCode = accessCode;
        this.authenticationType = authenticationType;
    }

    /**
     * Creates a pin code authentication without an access code.
     * @param pinCode The 1 to 12 digit pin code.
     * @return A newly allocated {@link DKOperationAuthentication} object.
     */
    @NonNull
    public static DKOperationAuthentication userPin(@NonNull String pinCode) {
        return userPin(pinCode, null);
    }

    /**
     * Creates a pin code authentication.
     * @param pinCode The 1 to 12 digit pin code.
     * @param accessCode The optional 7 digit access code.
     * @return A newly allocated {@link DKOperationAuthentication} object.
     */
    @NonNull
    public static DKOperationAuthentication userPin(@NonNull String pinCode, @Nullable String accessCode) {
        // Type 0 marks a user pin.
        return new DKOperationAuthentication(
                pinCode,
                accessCode,
                0
        );
    }

    /**
     * Creates a module code authentication.
     *
     * @param moduleCode The unique code of a lock module.
     * @return A newly allocated {@link DKOperationAuthentication} object.
     */
    @NonNull
    public static DKOperationAuthentication moduleCode(@NonNull String moduleCode) {
        // Type 2 marks a module code; a module code never carries an access code.
        return new DKOperationAuthentication(
                moduleCode,
                null,
                2
        );
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Access Code for Operation Authentication
     * @return Access Code for Operation Authentication
     */
    @Nullable
    public String getAccessCode() {

        return accessCode;
    }

    /**
     * Code/ModuleCode for Operation Request
     * @return Operation Authentication Code
     */
    @NonNull
    public String getCode() {

        return code;
    }

    @NonNull
    @Override
    public String toString() {
        // Masks the code and access code.
        return type() + ": ****, AccessCode: " + (accessCode == null ? "null" : "****");
    }

    /**
     * @return string representation of enumerated value. Returns "Unknown" if value is not valid.
     */
    @NonNull
    public String type() {
        // Only 0 and 2 are known types; any other value reports "Unknown".
        if (authenticationType == 0) {
            return "Pin Code";
        } else if (authenticationType == 2) {
            return "Module Code";
        }
        return "Unknown";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        PARCEL_WRITER.writeTo(this, dest);
    }
}

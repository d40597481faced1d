package com.brivono.fs.trframework;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.orange.ParcelCreatorFactory;
import com.orange.TrJsonConverter;

/*
 * Class representing a firmware image.
 *
 */
@SuppressWarnings("unused")
public final class TRFirmwareImage implements Parcelable {
    /**
     * Most getters dereference this without a check, so it must be set before they are called.
     */
    public TRComponentVersion componentVersion;
    public String format;
    public Long imageSize;

    /*
     * Supported firmware image formats.
     *
     */
    public static final String FORMAT_S_RECORD = "S-Record";
    public static final String FORMAT_BINARY   = "Binary";

    /**
     * Gets the index of the fw component.
     *
     * @return the component index
     */
    public int getComponentIndex() {
        return this.componentVersion.getComponentIndex();
    }

    /**
     * Gets the friendly name of the fw component.
     *
     * @return the friendly name
     */
    public @NonNull String getFriendlyName() {
        return this.componentVersion.getFriendlyName();
    }

    /**
     * Gets the format of the fw image.
     *
     * @return the format
     */
    public @NonNull String getFormat() {
        // Returns "" when unset; compare against FORMAT_S_RECORD or FORMAT_BINARY.
        return this.format == null ? "" : this.format;
    }

    /**
     * Gets the short name of the fw component.
     *
     * @return the short name
     */
    public @NonNull String getShortName() {
        final String val = this.componentVersion.getShortName();
        return val == null ? "" : val;
    }

    /**
     * Gets the version string of the image.
     *
     * @return the version
     */
    public @NonNull String getVersion() {
        return this.componentVersion.getFormattedVersion();
    }

    /**
     * Used both for parceling here and by TRFlashImageProgress when it converts its image to and
     * from JSON.
     */
    public static final TrJsonConverter serializer = new TrJsonConverter(19);
    public static final Creator<TRFirmwareImage> CREATOR = new ParcelCreatorFactory(10);
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // The parcel content is fully defined by the serializer, which must stay in step with
        // CREATOR.
        serializer.writeToParcel(this, dest);
    }

}

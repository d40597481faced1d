package com.brivono.fs.trframework;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.orange.ParcelCreatorFactory;
import com.orange.ServiceNotifier;
import com.orange.TrJsonConverter;

import java.util.ArrayList;
import java.util.Locale;

/*
 * Class representing a set of firmware images.
 *
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public final class TRFirmwareSet implements Parcelable {
    public String name;
    public String version;
    public String product;
    public String source;
    public String description;

    /**
     * The source name for a sideloaded firmware set.
     */
    public static final String SOURCE_SIDELOAD = "SideLoad";

    /**
     * The source name for a firmware set obtained from the server.
     */
    public static final String SOURCE_SERVER = "Server";
    // Final and returned directly by getImages, so callers change this same list.
    public final ArrayList<TRFirmwareImage> images = new ArrayList<>();

    /**
     * Property for name.
     *
     * @return the name
     */
    public @NonNull String getName() {
        return this.name == null ? "" : this.name;
    }

    /**
     * Property for version.
     *
     * @return the version
     */
    public @NonNull String getVersion() {
        return this.version == null ? "" : this.version;
    }

    /**
     * Gets a string summary of the short names and version numbers of the
     * components included in the firmware set.
     *
     * @return the firmware version summary
     */
    public @NonNull String getFirmwareVersionSummary() {
        // Entries are joined with single spaces. For example, two images give "A: 1.0 B: 2.1".
        // Each image must have a non-null componentVersion.
        final ArrayList<String> strs = new ArrayList<>();
        for (final TRFirmwareImage img : this.images) {
            final TRComponentVersion componentVersion = img.componentVersion;
            final String str = String.format(Locale.US, "%s: %s", componentVersion.getShortName(), componentVersion.getFormattedVersion());
            // String.format never returns null, so this fallback is never used.
            strs.add(str != null ? str : "");
        }

        return ServiceNotifier.join(" ", strs);
    }

    /**
     * Gets the product string.
     *
     * @return the product
     */
    public @NonNull String getProduct() {
        return this.product == null ? "" : this.product;
    }

    /**
     * Gets the source string.
     *
     * @return the source
     */
    public @NonNull String getSource() {
        return this.source == null ? "" : this.source;
    }

    public ArrayList<TRFirmwareImage> getImages(){
        return this.images;
    }

    public static final TrJsonConverter serializer = new TrJsonConverter(20);
    public static final Creator<TRFirmwareSet> CREATOR = new ParcelCreatorFactory(11);

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // Parcel layout depends entirely on the serializer, which must match CREATOR.
        serializer.writeToParcel(this, dest);
    }

}

/*
 * Models an owner record with contact details, two flags, a logo file path and a map from image
 * names to file paths, and moves it through JSON and Android parcels. writeToParcel writes toJson
 * as one string and the Parcel constructor feeds the parsed string to fillFromJson, which replaces
 * every field and rebuilds the image map. The logo and image paths point at files on disk: the
 * load methods decode them into bitmaps and the delete methods remove them, each swallowing any
 * exception so failures come back as null or as no effect.
 */
package com.brivono.fs.trframework;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.orange.ErrorCodes;
import com.orange.ModelCreator;
import com.orange.AtomicHelper;
import com.orange.OwnerKeys;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This class represents a hotel or system owner.
 */
@SuppressWarnings("unused")
public final class TROwner implements Parcelable {

    public long id;

    /**
     * Gets the owner id.
     */
    public long getId() {
        return id;
    }

    public String name;

    /**
     * Gets the owner name.
     */
    @Nullable
    public final String getName() {
        return name;
    }

    @Nullable
    public String systemCode;

    /**
     * Gets the owner system code.
     */
    @Nullable
    public final String getSystemCode() {
        return systemCode;
    }

    @Nullable
    public String address;

    /**
     * Gets the owner address.
     */
    @Nullable
    public final String getAddress() {
        return address;
    }

    @Nullable
    public String email;

    /**
     * Gets the owner email.
     */
    @Nullable
    public final String getEmail() {
        return email;
    }

    @Nullable
    public String phone;

    /**
     * Gets the owner phone number.
     */
    @Nullable
    public final String getPhone() {
        return phone;
    }

    @Nullable
    public String webUrl;

    /**
     * Gets the owner web site URL.
     */
    @Nullable
    public final String getWebUrl() {
        return webUrl;
    }

    public Boolean inventoryOwner;

    /**
     * Gets whether or not this is the Inventory Owner.
     */
    public Boolean getInventoryOwner() {
        return inventoryOwner;
    }

    public Boolean meteringRequired;

    public Boolean getMeteringRequired() {
        return meteringRequired;
    }

    public String logoPath;

    /**
     * Not supported; always throws.
     */
    public final void invalidateLogo() {
        throw new NullPointerException();
    }

    /**
     * Raw map from image name to file path; fillFromJson puts only non-null String pairs in it,
     * and loadImage and deleteImage cast each value back to String.
     */
    public final HashMap images = new HashMap();

    /**
     * Returns all image names available for the owner.
     *
     * @return The array of names.
     */
    @Nullable
    public final ArrayList<String> getImageNames() {
        // Copies the keys into a new list, so callers can change it without touching the map;
        // order follows HashMap iteration, not the order of the JSON array.
        final ArrayList<String> ret = new ArrayList<>();
        ret.addAll(images.keySet());
        return ret;
    }

    /**
     * Not supported; always throws.
     */
    public final void invalidateImage(@NonNull String name) {
        throw new NullPointerException();
    }

    /**
     * Creates an empty owner.
     */
    public TROwner() {
    }

    public TROwner(Parcel in) {
        final JSONObject jo = AtomicHelper.parseJson(in.readString());
        if (jo != null)
            fillFromJson(jo);
    }

    /**
     * Copies values from jo.
     *
     * @param jo
     */
    public final void fillFromJson(@NonNull final JSONObject jo) {
        // Every field is assigned unconditionally, including those the JSON lacks, so a second
        // fill keeps nothing from an earlier one.
        id = AtomicHelper.getLong("id", jo);
        name = AtomicHelper.getString(jo, "name", null);
        systemCode = AtomicHelper.getString(jo, "systemCode", null);
        address = AtomicHelper.getString(jo, "address", null);
        webUrl = AtomicHelper.getString(jo, "webUrl", null);
        email = AtomicHelper.getString(jo, "email", null);
        phone = AtomicHelper.getString(jo, "phone", null);
        inventoryOwner = AtomicHelper.getBoolean("IsInventoryOwner", jo);
        meteringRequired = AtomicHelper.getBoolean("MeteringRequired", jo);
        logoPath = AtomicHelper.getString(jo, "logoPath", null);

        // Build the list
        final ArrayList<JSONObject> items = AtomicHelper.toObjectList(
                AtomicHelper.getJsonArray("images", jo));

        // Add to images map
        images.clear();
        for (final JSONObject item : items) {
            final String k = AtomicHelper.getString(item, "key", null);
            final String v = AtomicHelper.getString(item, "val", null);
            // An item without a key or val string is skipped; for a repeated key, the later item
            // wins because put replaces the earlier value.
            if (k == null || v == null)
                continue;
            images.put(k, v);
        }
    }

    /**
     * A parcel round trip restores only those fields whose OwnerKeys names match the literal keys
     * fillFromJson reads, and images must be written as an array of objects with key and val
     * entries.
     */
    public final JSONObject toJson() {
        JSONObject ret = new JSONObject();
        AtomicHelper.put(ret, OwnerKeys.id, id);
        AtomicHelper.put(ret, OwnerKeys.name, name);
        AtomicHelper.put(ret, OwnerKeys.systemCode, systemCode);
        AtomicHelper.put(ret, OwnerKeys.address, address);
        AtomicHelper.put(ret, OwnerKeys.webUrl, webUrl);
        AtomicHelper.put(ret, OwnerKeys.email, email);
        AtomicHelper.put(ret, OwnerKeys.phone, phone);
        AtomicHelper.put(ret, OwnerKeys.IsInventoryOwner, inventoryOwner);
        AtomicHelper.put(ret, OwnerKeys.MeteringRequired, meteringRequired);
        AtomicHelper.put(ret, OwnerKeys.logoPath, logoPath);

        JSONArray js_items = new JSONArray();
        // The unchecked cast lets the raw map be iterated as String keys; values are written as
        // they are stored.
        for (Map.Entry<String, Object> entry : ((Set<Map.Entry<String, Object>>) images.entrySet())) {
            final JSONObject e = new JSONObject();
            AtomicHelper.put(e, "key", entry.getKey());
            AtomicHelper.put(e, "val", entry.getValue());
            js_items.put(e);
        }
        AtomicHelper.put(ret, OwnerKeys.images, js_items);

        return ret;
    }

    // ----------------------------------------------------------------------------------------- //

    /**
     * Loads and returns the logo image from the cache.
     */
    @Nullable
    public final Bitmap loadLogo() {
        String name = logoPath;
        Bitmap bitmap = null;

        try {
            if (name != null) {
                // decodeFile returns null when the file is missing or cannot be decoded, so a null
                // result covers both an unset logoPath and an unreadable file.
                bitmap = BitmapFactory.decodeFile(name);
            }
        }
        catch (Exception ignore) {
            int level = ErrorCodes.level;
        }

        return bitmap;
    }

    public final void deleteLogo() {
        String name = logoPath;

        try {
            // With a null logoPath the File constructor throws NullPointerException, which the
            // catch absorbs, so the call then does nothing.
            final File fh = new File(name);
            // The boolean result of delete is ignored, so a file that is absent or cannot be
            // removed looks the same to the caller as a successful delete.
            fh.delete();

            fh.getAbsolutePath();
            int level = ErrorCodes.level;
        }
        catch (Exception ignore) {
            int level = ErrorCodes.level;
        }
    }

    /**
     * Loads and returns an image from the cache.
     *
     * @param name The name of the image to load.
     * @return The image (or null, if not found).
     */
    @Nullable
    public final Bitmap loadImage(@NonNull final String name) {
        Bitmap bitmap = null;
        try {
            // Unknown names return null without touching disk; a value that is not a String would
            // throw ClassCastException, caught below, also giving null.
            if (images.containsKey(name)) {
                final String v = (String) images.get(name);
                if (v != null) {
                    int level = ErrorCodes.level;
                    bitmap = BitmapFactory.decodeFile(v);
                }
            }
        }
        catch (Exception ignore) {
            int level = ErrorCodes.level;
        }

        return bitmap;
    }

    /**
     * Deletes the named image from disk cache.
     */
    public final void deleteImage(@NonNull String name) {
        // Unknown names return early; the map entry itself is kept even after its file is deleted,
        // so loadImage then finds the key but decodeFile yields null.
        if (!images.containsKey(name))
            return;

        final String v = (String) images.get(name);

        try {
            final File fh = new File(v);
            fh.delete();

            fh.getAbsolutePath();
            int level = ErrorCodes.level;
        }
        catch (Exception ignore) {
            int level = ErrorCodes.level;
        }
    }

    @Override
    public String toString() {
        String ret;
        try {
            // id is a primitive long, so %d always has a number; the images map and logoPath are
            // left out of this text.
            ret = String.format(Locale.US, "Id: %d, Name: %s, SystemCode: %s, Address: %s, WebUrl: %s, Email: %s, Phone: %s, IsInventoryOwner: %s, Meteringrequired: %s", id, name, systemCode, address, webUrl, email, phone, inventoryOwner, meteringRequired);
        }
        catch (Exception ignore) {
            ret = super.toString();
        }
        return ret;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The whole owner, image map included, goes into the parcel as a single JSON string that
        // the Parcel constructor reads back with one readString.
        dest.writeString(toJson().toString());
    }

    public static final Creator<TROwner> CREATOR = new ModelCreator(15);
}

package com.orange;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * The texts of the badge library's notifications: the text the host gave for a string resource,
 * under the resource's name, or else the resource itself.
 */
public final class PackIdStrings {
    private final Context context;
    private final SharedPreferences texts;

    private PackIdStrings(Context context) {
        this.context = context;
        this.texts = context.getSharedPreferences("packid_strings", Context.MODE_PRIVATE);
    }

    public static PackIdStrings from(Context context) {
        return new PackIdStrings(context);
    }

    /** Keeps the host's texts, keyed by string resource name. */
    public void putAll(Map<String, String> textsByName) {
        SharedPreferences.Editor editor = texts.edit();
        for (Map.Entry<String, String> text : textsByName.entrySet()) {
            editor.putString(text.getKey(), text.getValue());
        }
        editor.apply();
    }

    public String getString(int resId) {
        return texts.getString(context.getResources().getResourceEntryName(resId), context.getString(resId));
    }
}

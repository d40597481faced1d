/*
 * Returns a context built from the given Configuration by calling createConfigurationContext on
 * the theme wrapper, kept in its own non-inlined static method.
 */
package com.orange;

import android.content.Context;
import android.content.res.Configuration;

import androidx.annotation.DoNotInline;
import androidx.appcompat.view.ContextThemeWrapper;

public abstract class ConfigContextHelper {
    @DoNotInline
    public static Context createConfigContext(ContextThemeWrapper contextThemeWrapper, Configuration configuration) {
        return contextThemeWrapper.createConfigurationContext(configuration);
    }
}

/*
 * Static helpers over Handler and telephony ServiceInfo. The Handler helpers pass straight through
 * to postDelayed with a token or to Handler.createAsync, with or without a callback.
 * getLocalizedName turns the service's named-content locales into language tags, lets the device's
 * configured locale list pick its first match among them, and returns the service name for that
 * locale. It returns null when there are no locales or no match.
 */
package com.orange;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.mbms.ServiceInfo;

import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

public abstract class HandlerCompat {
    public static boolean postDelayedWithToken(Handler handler, Runnable runnable, Object token, long delayMillis) {
        return handler.postDelayed(runnable, token, delayMillis);
    }

    public static CharSequence getLocalizedName(Context context, ServiceInfo serviceInfo) {
        Set<Locale> namedContentLocales = serviceInfo.getNamedContentLocales();
        if (namedContentLocales.isEmpty()) {
            return null;
        }
        // The array is sized from the first read of the locale set, and the loop fills it from a
        // second read in the same order.
        String[] languageTags = new String[namedContentLocales.size()];
        Iterator<Locale> it = serviceInfo.getNamedContentLocales().iterator();
        int i = 0;
        while (it.hasNext()) {
            languageTags[i] = it.next().toLanguageTag();
            i++;
        }
        // getFirstMatch chooses among the offered tags using the device's locale preference order.
        Locale firstMatch = context.getResources().getConfiguration().getLocales().getFirstMatch(languageTags);
        if (firstMatch != null) {
            return serviceInfo.getNameForLocale(firstMatch);
        }
        return null;
    }

    public static Handler createAsyncHandler(Looper looper) {
        return Handler.createAsync(looper);
    }

    public static Handler createHandler(Looper looper) {
        return Handler.createAsync(looper);
    }

    public static Handler createHandlerWithCallback(Looper looper, Handler.Callback callback) {
        return Handler.createAsync(looper, callback);
    }
}

/*
 * Callback for String-to-Integer entries that copies each into target under its name lowercased
 * with the given locale, using seen so only the first entry per lowercased name lands.
 */
package com.orange;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;
import java.util.function.BiConsumer;

public final class LowercaseKeyCollector implements BiConsumer {
    public final Locale locale;
    public final TreeSet seen;
    public final Map target;

    public LowercaseKeyCollector(Locale locale, TreeSet seen, HashMap target) {
        this.locale = locale;
        this.seen = seen;
        this.target = target;
    }

    @Override
    public final void accept(Object key, Object value) {
        String name = (String)key;
        Integer index = (Integer)value;
        String lowerName = name.toLowerCase(this.locale);
        // For "Id"→0 then "ID"→3, the add fails the second time, so target keeps "id"→0.
        if(this.seen.add(lowerName)) {
            this.target.put(lowerName, index);
        }
    }
}

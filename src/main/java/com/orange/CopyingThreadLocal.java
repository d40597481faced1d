/*
 * Inheritable thread-local for a map: a child thread starts with its own HashMap copy of the
 * parent's map, or null, so later puts on either side stay apart.
 */
package com.orange;

import java.util.HashMap;
import java.util.Map;

public final class CopyingThreadLocal extends InheritableThreadLocal {
    @Override // java.lang.InheritableThreadLocal
    public final Object childValue(Object obj) {
        Map map = (Map) obj;
        if (map == null) {
            return null;
        }
        return new HashMap(map);
    }
}

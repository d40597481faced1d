/*
 * Hands one result to every consumer waiting under a key. Under a lock it takes that key's list
 * out of a shared map, so a repeated call finds nothing and returns early. The consumers then run
 * in list order outside the lock.
 */
package com.orange;

import androidx.collection.SimpleArrayMap;
import androidx.core.util.Consumer;

import java.util.ArrayList;

public final class PendingCallbackDispatcher implements Consumer {
    public final String key;

    public PendingCallbackDispatcher(String str) {
        this.key = str;
    }

    public final void accept(Object obj) {
        ArrayList list;
        androidx.core.provider.g result = (androidx.core.provider.g) obj;
        synchronized (androidx.core.provider.h.c) {
            SimpleArrayMap arrayMap = androidx.core.provider.h.d_2;
            list = (ArrayList) arrayMap.get(this.key);
            if (list == null) {
                return;
            }
            arrayMap.remove(this.key);
        }
        for (int index = 0; index < list.size(); index++) {
            ((Consumer) list.get(index)).accept(result);
        }
    }
}

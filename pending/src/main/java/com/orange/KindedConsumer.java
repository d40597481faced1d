/*
 * A BiConsumer whose action is chosen by the kind fixed at construction. Kind 0 records a class
 * pair into ClassUtils' map, keyed by the second class. Kind 1 and any unlisted kind add the
 * second argument to the list given first. Kind 2 appends it to a StringBuilder.
 */
package com.orange;

import java.util.List;
import java.util.function.BiConsumer;

import org.apache.commons.lang3.ClassUtils;

public final class KindedConsumer implements BiConsumer {
    public final int kind;

    public KindedConsumer(final int kind) {
        super();
        this.kind = kind;
    }

    @Override
    public final void accept(final Object arg1, final Object arg2) {
        switch (kind) {
            case 0: {
                final Class<?> key = (Class<?>) arg1;
                final Class<?> value = (Class<?>) arg2;
                Object ignored = ClassUtils.a;
                // A pair whose two classes are equal is skipped, so the map never maps a class to
                // itself.
                if (!key.equals(value)) {
                    ClassUtils.wrapperPrimitiveMap.put(value, key);
                    return;
                }
                return;
            }
            case 1:
                ((List) arg1).add(arg2);
                return;
            case 2:
                ((StringBuilder) arg1).append(arg2);
                return;
            default:
                ((List) arg1).add(arg2);
        }
    }
}

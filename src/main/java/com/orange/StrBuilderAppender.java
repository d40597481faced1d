/*
 * Appends each object it consumes to one shared StrBuilder, for example as a forEach target. Every
 * kind takes the same append(Object) path, so kind does not change the result.
 */
package com.orange;

import java.util.function.Consumer;

import org.apache.commons.lang3.text.StrBuilder;

public final class StrBuilderAppender implements Consumer {
    public final int kind;
    public final StrBuilder builder;

    @Override // java.util.function.Consumer
    public final void accept(Object obj) {
        int i = this.kind;
        StrBuilder strBuilder = this.builder;
        switch (i) {
            case 0:
                strBuilder.append(obj);
                return;
            default:
                strBuilder.append(obj);
                return;
        }
    }

    public StrBuilderAppender(StrBuilder strBuilder, int i) {
        this.kind = i;
        this.builder = strBuilder;
    }
}

/*
 * Depending on kind, supplies either a blank char array sized to the builder or the builder's null
 * text; every kind other than 0 gives the null text.
 */
package com.orange;

import java.util.function.Supplier;

import org.apache.commons.lang3.text.StrBuilder;

public final class StrBuilderSupplier implements Supplier<Object> {

    public final StrBuilder builder;

    public final int kind;

    public StrBuilderSupplier(StrBuilder strBuilder, int kind) {
        this.kind = kind;
        this.builder = strBuilder;
    }

    @Override
    public final Object get() {
        final int kind = this.kind;
        final StrBuilder builder = this.builder;
        switch (kind) {
            case 0:
                // The length is read on each call, so a builder holding abc yields a new char[3]
                // of zero chars.
                return new char[builder.length()];
            case 1:
                return builder.getNullText();
            default:
                return builder.getNullText();
        }
    }

}

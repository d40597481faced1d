/*
 * Firebase ObjectEncoder for zzpf values, exposed as one shared instance. Its static initializer
 * runs once, at class load, and passes a FieldDescriptor builder named "result" through
 * EncoderBuilder helpers.
 */
package com.orange;

import com.google.android.gms.internal.mlkit_common.zzpf;
import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

public final class ResultEncoder implements ObjectEncoder {
    public static final ResultEncoder INSTANCE = new ResultEncoder();

    static {
        EncoderBuilder.applyPropertyTypeB(2, EncoderBuilder.addFieldTypeB(1, FieldDescriptor.builder("result"), "ok"));
    }

    @Override
    public final void encode(Object value, Object encoderContext) {
        zzpf result = (zzpf) value;
        ObjectEncoderContext objectEncoderContext = (ObjectEncoderContext) encoderContext;
        throw null;
    }
}

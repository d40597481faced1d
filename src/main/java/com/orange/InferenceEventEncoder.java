/*
 * ObjectEncoder for zzfr values. When the class initializes, the static block passes the field
 * names logEventKey, eventCount and inferenceDurationStats to EncoderBuilder helpers, and encode
 * casts its arguments to zzfr and ObjectEncoderContext.
 */
package com.orange;

import com.google.android.gms.internal.mlkit_vision_barcode.zzfr;
import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

public final class InferenceEventEncoder implements ObjectEncoder {
    public static final InferenceEventEncoder INSTANCE = new InferenceEventEncoder();

    static {
        EncoderBuilder.applyPropertyTypeC(3, EncoderBuilder.addFieldTypeC(2, EncoderBuilder.addFieldTypeC(1, FieldDescriptor.builder("logEventKey"), "eventCount"), "inferenceDurationStats"));
    }

    @Override
    public final void encode(Object value, Object encoderContext) {
        zzfr event = (zzfr) value;
        ObjectEncoderContext context = (ObjectEncoderContext) encoderContext;
        throw null;
    }
}

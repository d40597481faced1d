/*
 * Singleton ObjectEncoder for zzcl values. Its static initializer chains EncoderBuilder helpers to
 * build descriptors named logEventKey, eventCount and inferenceDurationStats.
 */
package com.orange;

import com.google.android.gms.internal.mlkit_common.zzcl;
import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

public final class InferenceStatsEncoder implements ObjectEncoder {

    /**
     * One shared instance serves every caller, since the encoder holds no fields.
     */
    public static final InferenceStatsEncoder INSTANCE = new InferenceStatsEncoder();

    @Override
    public final void encode(Object encodable, Object objectEncoderContext) {
        // Both arguments are cast first, so values of any other type fail with ClassCastException.
        zzcl event = (zzcl) encodable;
        ObjectEncoderContext context = (ObjectEncoderContext) objectEncoderContext;
        throw null;
    }


    static {
        // Field descriptors with protobuf tags 1..3
        EncoderBuilder.applyPropertyTypeB(3, EncoderBuilder.addFieldTypeB(2, EncoderBuilder.addFieldTypeB(1, FieldDescriptor.builder("logEventKey"), "eventCount"), "inferenceDurationStats"));
    }
}

/*
 * ObjectEncoder for zzmg values. When the class initializes, the static block passes the field
 * names category, classificationConfidence, trackingId and labelCount to EncoderBuilder helpers,
 * and encode casts value to zzmg and the context to ObjectEncoderContext.
 */
package com.orange;

import com.google.android.gms.internal.mlkit_common.zzmg;
import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

public final class ClassificationEncoder implements ObjectEncoder {
    public static final ClassificationEncoder INSTANCE = new ClassificationEncoder();

    static {
        EncoderBuilder.applyPropertyTypeB(4, EncoderBuilder.addFieldTypeB(3,
                EncoderBuilder.addFieldTypeB(2, EncoderBuilder.addFieldTypeB(1, FieldDescriptor.builder("category"), "classificationConfidence"), "trackingId"),
                "labelCount"));
    }

    @Override
    public final void encode(Object value, Object encoderContext) {
        zzmg event = (zzmg) value;
        ObjectEncoderContext context = (ObjectEncoderContext) encoderContext;
        throw null;
    }
}

package com.orange;

import com.google.android.gms.internal.mlkit_common.zzmg;
import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

public final class ClassificationEncoder implements ObjectEncoder {
    public static final ClassificationEncoder INSTANCE = new ClassificationEncoder();

    static {
        // Registers descriptors for tags 1 to 4 in the order category, classificationConfidence,
        // trackingId, labelCount; the built result is not kept.
        EncoderFields.commonTagAndBuild(4, EncoderFields.commonTagThenNext(3,
                EncoderFields.commonTagThenNext(2, EncoderFields.commonTagThenNext(1, FieldDescriptor.builder("category"), "classificationConfidence"), "trackingId"),
                "labelCount"));
    }

    @Override
    public final void encode(Object value, Object encoderContext) {
        zzmg event = (zzmg) value;
        ObjectEncoderContext context = (ObjectEncoderContext) encoderContext;
        throw null;
    }
}

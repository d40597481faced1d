/*
 * Registers a Firebase ObjectEncoder singleton for zzkn options. Its static block builds field
 * descriptors through EncoderBuilder, which receives the numbers 1 to 3 and three property names.
 */
package com.orange;

import com.google.android.gms.internal.mlkit_vision_common.zzkn;
import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

public final class DetectorModeEncoder implements ObjectEncoder {
    public static final DetectorModeEncoder INSTANCE = new DetectorModeEncoder();

    static {
        EncoderBuilder.applyPropertyTypeA(3, EncoderBuilder.addFieldTypeA(2, EncoderBuilder.addFieldTypeA(1, FieldDescriptor.builder("detectorMode"), "streamModeSmoothingRatio"), "rawSizeMaskEnabled"));
    }

    @Override // com.google.firebase.encoders.ObjectEncoder
    public final void encode(Object value, Object encoderContext) {
        zzkn options = (zzkn) value;
        ObjectEncoderContext objectEncoderContext = (ObjectEncoderContext) encoderContext;
        throw null;
    }
}

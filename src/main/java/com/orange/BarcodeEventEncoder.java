/*
 * Provides a shared ObjectEncoder instance whose static block builds a field descriptor named
 * eventType. The builder is passed through EncoderBuilder.addFieldTypeC with field 1 and the name
 * errorCode, then through applyPropertyTypeC with 2.
 */
package com.orange;

import com.google.android.gms.internal.mlkit_vision_barcode.zzps;
import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

public final class BarcodeEventEncoder implements ObjectEncoder {
    public static final BarcodeEventEncoder INSTANCE = new BarcodeEventEncoder();

    static {
        EncoderBuilder.applyPropertyTypeC(2, EncoderBuilder.addFieldTypeC(1, FieldDescriptor.builder("eventType"), "errorCode"));
    }

    @Override
    public final void encode(Object value, Object encoderContext) {
        zzps event = (zzps) value;
        ObjectEncoderContext objectEncoderContext = (ObjectEncoderContext) encoderContext;
        throw null;
    }
}

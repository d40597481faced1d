/*
 * A shared Firebase ObjectEncoder for zzge values. Its static block runs EncoderBuilder helpers
 * over the names errorCode, imageInfo and isColdCall with the numbers 1 to 3.
 */
package com.orange;

import com.google.android.gms.internal.mlkit_vision_barcode.zzge;
import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

public final class BarcodeErrorEncoder implements ObjectEncoder {
    public static final BarcodeErrorEncoder INSTANCE = new BarcodeErrorEncoder();

    static {
        // The nested calls run innermost first: 1 goes with the errorCode builder and imageInfo, 2
        // with isColdCall, and 3 with the outer apply step.
        EncoderBuilder.applyPropertyTypeC(3, EncoderBuilder.addFieldTypeC(2, EncoderBuilder.addFieldTypeC(1, FieldDescriptor.builder("errorCode"), "imageInfo"), "isColdCall"));
    }

    @Override // com.google.firebase.encoders.ObjectEncoder
    public final void encode(Object obj, Object obj2) {
        zzge event = (zzge) obj;
        ObjectEncoderContext objectEncoderContext = (ObjectEncoderContext) obj2;
        throw null;
    }
}

/*
 * A shared Firebase ObjectEncoder for zzgq values. Its static block runs EncoderBuilder helpers
 * over the names errorCode, hasResult, isColdCall, imageInfo and detectorOptions with the numbers
 * 1 to 5.
 */
package com.orange;

import com.google.android.gms.internal.mlkit_vision_barcode.zzgq;
import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

public final class ErrorEventEncoder implements ObjectEncoder {
    public static final ErrorEventEncoder INSTANCE = new ErrorEventEncoder();

    static {
        // The nested calls run innermost first: 1 pairs the errorCode builder with hasResult, then
        // 2, 3 and 4 add the next names in turn, and 5 goes to the outer apply step.
        EncoderBuilder.applyPropertyTypeC(5, EncoderBuilder.addFieldTypeC(4, EncoderBuilder.addFieldTypeC(3, EncoderBuilder.addFieldTypeC(2, EncoderBuilder.addFieldTypeC(1, FieldDescriptor.builder("errorCode"), "hasResult"), "isColdCall"), "imageInfo"), "detectorOptions"));
    }

    @Override // com.google.firebase.encoders.ObjectEncoder
    public final void encode(Object obj, Object obj2) {
        zzgq event = (zzgq) obj;
        ObjectEncoderContext objectEncoderContext = (ObjectEncoderContext) obj2;
        throw null;
    }
}

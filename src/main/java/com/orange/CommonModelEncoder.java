/*
 * A shared Firebase ObjectEncoder for zzox values. Its static block runs EncoderBuilder helpers
 * over the names name, type, version and featureLevel with the numbers 1 to 4.
 */
package com.orange;

import com.google.android.gms.internal.mlkit_common.zzox;
import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

public final class CommonModelEncoder implements ObjectEncoder {
    public static final CommonModelEncoder INSTANCE = new CommonModelEncoder();

    static {
        // The nested calls run innermost first: 1 pairs the name builder with type, 2 adds
        // version, 3 adds featureLevel, and 4 goes to the outer apply step.
        EncoderBuilder.applyPropertyTypeB(4, EncoderBuilder.addFieldTypeB(3, EncoderBuilder.addFieldTypeB(2, EncoderBuilder.addFieldTypeB(1, FieldDescriptor.builder("name"), "type"), "version"), "featureLevel"));
    }

    @Override // com.google.firebase.encoders.ObjectEncoder
    public final void encode(Object obj, Object obj2) {
        zzox model = (zzox) obj;
        ObjectEncoderContext objectEncoderContext = (ObjectEncoderContext) obj2;
        throw null;
    }
}

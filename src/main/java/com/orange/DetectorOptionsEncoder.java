/*
 * Provides a shared ObjectEncoder instance whose static block builds a descriptor named
 * detectorOptions in steps. EncoderBuilder.addFieldTypeC adds field 1 as errorCode and field 2 as
 * durationMs, and applyPropertyTypeC is then applied with 3. The order matters, because each step
 * takes the builder that the previous step returned.
 */
package com.orange;

import com.google.android.gms.internal.mlkit_vision_barcode.zzqt;
import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

public final class DetectorOptionsEncoder implements ObjectEncoder {
    public static final DetectorOptionsEncoder INSTANCE = new DetectorOptionsEncoder();

    static {
        FieldDescriptor.Builder builder = FieldDescriptor.builder("detectorOptions");
        FieldDescriptor.Builder addFieldTypeC = EncoderBuilder.addFieldTypeC(1, builder, "errorCode");
        EncoderBuilder.applyPropertyTypeC(3, EncoderBuilder.addFieldTypeC(2, addFieldTypeC, "durationMs"));
    }

    @Override
    public final void encode(Object value, Object encoderContext) {
        zzqt options = (zzqt) value;
        ObjectEncoderContext objectEncoderContext = (ObjectEncoderContext) encoderContext;
        throw null;
    }
}

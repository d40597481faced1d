/*
 * Firebase ObjectEncoder for zzlm values, shared as INSTANCE; its static block chains
 * EncoderBuilder calls starting from a field descriptor named name, with the numbers 1 to 3 and
 * the names stages and runMiniBenchmark, and discards the result.
 */
package com.orange;

import com.google.android.gms.internal.mlkit_vision_common.zzlm;
import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

public final class BenchmarkStageEncoder implements ObjectEncoder {
    public static final BenchmarkStageEncoder INSTANCE = new BenchmarkStageEncoder();

    static {
        EncoderBuilder.applyPropertyTypeA(3, EncoderBuilder.addFieldTypeA(2, EncoderBuilder.addFieldTypeA(1, FieldDescriptor.builder("name"), "stages"), "runMiniBenchmark"));
    }

    @Override
    public void encode(Object stage, Object dataEncoderContext) {
        zzlm benchmarkStage = (zzlm) stage;
        ObjectEncoderContext context = (ObjectEncoderContext) dataEncoderContext;
        throw null;
    }
}

/*
 * Provides one shared encoder for an ML Kit message type. When the class loads, it builds a field
 * descriptor named detectorOptions and hands its property values to EncoderBuilder.
 */
package com.orange;

import com.google.android.gms.internal.mlkit_vision_common.zzjn;
import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

public final class DetectorOptionsEncoder2 implements ObjectEncoder {
  /**
   * The encoder keeps no fields of its own, so this one instance serves every caller.
   */
  public static final DetectorOptionsEncoder2 INSTANCE = new DetectorOptionsEncoder2();

  @Override
  public final void encode(Object object, Object contextObject) {
    zzjn message = (zzjn) object;
    ObjectEncoderContext context = (ObjectEncoderContext) contextObject;

    throw null;
  }

  static {
    // Runs once at class load; EncoderBuilder gets 1 for errorCode, then 2.
    FieldDescriptor.Builder builder = FieldDescriptor.builder("detectorOptions");
    EncoderBuilder.applyPropertyTypeA(2, EncoderBuilder.addFieldTypeA(1, builder, "errorCode"));
  }
}

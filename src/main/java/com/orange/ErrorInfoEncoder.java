/*
 * Provides one shared encoder for an ML Kit message type. When the class loads, it builds a field
 * descriptor named deviceInfos, to which EncoderBuilder adds an errorInfo field.
 */
package com.orange;

import com.google.android.gms.internal.mlkit_vision_common.zzll;
import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

public final class ErrorInfoEncoder implements ObjectEncoder {
  /**
   * This single instance holds no state, so every caller can share it.
   */
  public static final ErrorInfoEncoder INSTANCE = new ErrorInfoEncoder();

  @Override
  public final void encode(Object object, Object contextObject) {
    zzll message = (zzll) object;
    ObjectEncoderContext context = (ObjectEncoderContext) contextObject;

    throw null;
  }

  static {
    // Runs once at class load; EncoderBuilder gets 1 for errorInfo, then 2.
    FieldDescriptor.Builder builder = FieldDescriptor.builder("deviceInfos");
    EncoderBuilder.applyPropertyTypeA(2, EncoderBuilder.addFieldTypeA(1, builder, "errorInfo"));
  }
}

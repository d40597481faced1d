/*
 * Provides one shared encoder for an ML Kit message type. When the class loads, it builds a field
 * descriptor named options that carries an eventType field and an errorCode field.
 */
package com.orange;

import com.google.android.gms.internal.mlkit_common.zzkq;
import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

public final class OptionsEncoder implements ObjectEncoder {
  public static final OptionsEncoder INSTANCE = new OptionsEncoder();

  @Override
  public final void encode(Object object, Object contextObject) {
    zzkq message = (zzkq) object;
    ObjectEncoderContext context = (ObjectEncoderContext) contextObject;

    throw null;
  }

  static {
    // Runs once at class load; EncoderBuilder gets 1 for eventType, 2 for errorCode, then 3.
    FieldDescriptor.Builder builder = FieldDescriptor.builder("options");
    // The calls nest, so eventType is added first and its result is passed in for errorCode. The
    // property step then runs on the outermost result.
    EncoderBuilder.applyPropertyTypeB(3,
        EncoderBuilder.addFieldTypeB(2, EncoderBuilder.addFieldTypeB(1, builder, "eventType"), "errorCode"));
  }
}

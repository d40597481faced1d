/*
 * Firebase ObjectEncoder exposed as a single shared INSTANCE for an ML Kit options object. Its
 * static block runs once when the class loads and builds field descriptors through EncoderBuilder,
 * one of them named "options".
 */
package com.orange;

import com.google.android.gms.internal.mlkit_common.zzmm;
import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

public final class ModelOptionsEncoder implements ObjectEncoder{
  public static final ModelOptionsEncoder INSTANCE = new ModelOptionsEncoder();

  static {
    EncoderBuilder.applyPropertyTypeB(2, EncoderBuilder.addFieldTypeB(1, FieldDescriptor.builder("options"), "errorCode"));
  }

  @Override
  public final void encode(Object obj, Object obj2) {
    zzmm modelOptions = (zzmm) obj;
    ObjectEncoderContext objectEncoderContext = (ObjectEncoderContext) obj2;
    throw null;
  }
}

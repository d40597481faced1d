package com.orange;

import com.google.gson.JsonElement;

/** An ASN.1 value held as plain octets; its JSON form is what toJson gives. */
public interface BinaryValue extends Asn1Value {
  JsonElement toJson();

  @Override
  default JsonElement toJsonElement() {
    return toJson();
  }
}

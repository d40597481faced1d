package com.orange;

import com.google.gson.JsonElement;

import fr.welnetra.asn1.Asn1Data;
import fr.welnetra.binary.Octets;

/** An ASN.1 value that holds nested tags. */
public final class ConstructedValue implements Asn1Value {
  public final Asn1Data data;

  public ConstructedValue(final Asn1Data data) {
    this.data = data;
  }

  public final JsonElement toJsonElement() {
    return data.toJsonElement();
  }

  public final int size() {
    return data.toOctets().size();
  }

  public final Octets toOctets() {
    return data.toOctets();
  }
}

package com.orange;

import com.google.gson.JsonElement;

import fr.welnetra.binary.Octets;

/** One value stored under an ASN.1 tag: its octets (size() of them) and its JSON form. */
public interface Asn1Value {
  JsonElement toJsonElement();

  int size();

  Octets toOctets();
}

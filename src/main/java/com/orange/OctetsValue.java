/*
 * Wraps an Octets value as a BinaryValue. JSON is a string primitive built from its text form,
 * size is delegated, and toOctets goes through Octets.createOctets.
 */
package com.orange;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import fr.welnetra.binary.Octets;

public final class OctetsValue implements BinaryValue {
  public final  Octets octets;

  public OctetsValue(final Octets octets) {
    this.octets = octets;
  }

  public final JsonElement toJson() {
    return new JsonPrimitive(octets.toString(""));
  }

  public final int size() {
    return octets.size();
  }

  public final Octets toOctets() {
    return Octets.createOctets(octets);
  }
}

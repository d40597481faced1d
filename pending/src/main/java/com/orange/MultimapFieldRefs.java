/*
 * Holds three FieldReference constants, for ImmutableMultimap's map and size fields and
 * ImmutableSetMultimap's emptySet field, each built once when the class initializes.
 */
package com.orange;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.ImmutableSetMultimap;

public abstract class MultimapFieldRefs {
  public static final FieldReference mapField =
      com.google.common.collect.t2.a(ImmutableMultimap.class, "map");
  public static final FieldReference sizeField =
      com.google.common.collect.t2.a(ImmutableMultimap.class, "size");
  public static final FieldReference emptySetField =
      com.google.common.collect.t2.a(ImmutableSetMultimap.class, "emptySet");
}

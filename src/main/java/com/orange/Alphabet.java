package com.orange;

/** The alphabet bits of a data coding scheme. */
public enum Alphabet {
  EIGHTBIT(0x04);

  public final int value;

  Alphabet(int value) {
    this.value = value;
  }
}

package com.oblevex.justinmobile.sdk;

public final class R {
    
  public static final class string {
    public static final int aiddescription = 0x7f110020;
    public static final int servicedesc = 0x7f110115;
  }
}

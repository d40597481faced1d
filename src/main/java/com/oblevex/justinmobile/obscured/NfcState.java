package com.oblevex.justinmobile.obscured;

import au.com.ds.ef.StateEnum;

/** A state of one of the SDK's state machines. */
public interface NfcState extends StateEnum {
}

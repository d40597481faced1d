package com.orange;

import com.oblevex.justinmobile.obscured.NfcState;

/** States of the ISO-7816-4 layer: idle, receiving a chained request, processing, sending a long answer. */
public enum IsoState implements NfcState {
    SELECTED,
    MULTI_RECV,
    PROCESS,
    MULTI_SEND
}

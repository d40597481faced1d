package com.orange;

import com.oblevex.justinmobile.obscured.NfcState;

/** States of the key's protocol: waiting for OPEN, or open on a key. */
public enum JustINNFCState implements NfcState {
    READY,
    CONNECTED
}

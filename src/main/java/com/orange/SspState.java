package com.orange;

import com.oblevex.justinmobile.obscured.NfcState;

/** States of the secure session between a reader and the key. */
public enum SspState implements NfcState {
    READY,
    AUTH_STEP_1,
    IN_SESSION
}

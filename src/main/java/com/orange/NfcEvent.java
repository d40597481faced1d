package com.orange;

import com.oblevex.justinmobile.obscured.HceMessage;

/** Events of the key's protocol. */
public enum NfcEvent implements HceMessage {
    OnOpen,
    OnClose
}

package com.orange;

import com.oblevex.justinmobile.obscured.HceMessage;

/** Events of the ISO-7816-4 layer. */
public enum IsoEvent implements HceMessage {
    onMultiReq,
    onSimpleReq,
    onSimpleRsp,
    onMultiRsp,
    onDisconnected
}

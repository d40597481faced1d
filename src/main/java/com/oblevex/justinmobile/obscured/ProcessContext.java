package com.oblevex.justinmobile.obscured;

import au.com.ds.ef.StateEnum;

/** A version handler's handshake context: its phase, the lock's nonce, the audit the lock returned. */
public class ProcessContext extends HceStack {
    public String peerNonce;
    public AuditData auditData;

    @Override
    public BleStates.ConnectionPhase getState() {
        return (BleStates.ConnectionPhase) super.getState();
    }

    public void setState(BleStates.ConnectionPhase state) {
        super.setState((StateEnum) state);
    }

    public void sendEvent(HceMessage event) throws NfcException {
        send(event);
    }

    /** Forgets what the last handshake left. */
    public void clear() {
        peerNonce = null;
        auditData = null;
    }
}

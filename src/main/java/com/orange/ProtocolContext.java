package com.orange;

import com.oblevex.justinmobile.obscured.HceStack;
import com.oblevex.justinmobile.obscured.SspLayer;

/** The secure session layer's state machine context. */
public class ProtocolContext extends HceStack {
    public final SspLayer layer;

    public ProtocolContext(SspLayer layer) {
        this.layer = layer;
    }

    public Object currentState() {
        return getState();
    }
}

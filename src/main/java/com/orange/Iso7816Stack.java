package com.orange;

import com.oblevex.justinmobile.obscured.HceMessage;
import com.oblevex.justinmobile.obscured.HceStack;
import com.oblevex.justinmobile.obscured.IsoLayer;
import com.oblevex.justinmobile.obscured.NfcException;
import com.oblevex.justinmobile.obscured.NfcState;

/** The ISO-7816-4 layer's state machine context. */
public class Iso7816Stack extends HceStack {
    public final IsoLayer layer;

    public Iso7816Stack(IsoLayer layer) {
        this.layer = layer;
    }

    public Object currentState() {
        return getState();
    }

    public void dispatch(HceMessage event) throws NfcException {
        send(event);
    }

    /** Puts the layer in a state without an event, as a reset does. */
    public void transitionTo(NfcState state) {
        setState(state);
        setSession(state);
    }
}

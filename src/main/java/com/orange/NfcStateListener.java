package com.orange;

import com.oblevex.justinmobile.obscured.ActionCallback;
import com.oblevex.justinmobile.obscured.HceStack;
import com.oblevex.justinmobile.obscured.JustinProtocolLayer;

/** The key protocol's state machine context, told when a reader opens a session on a preset key. */
public class NfcStateListener extends HceStack implements ActionCallback<NfcStateListener> {
    public final JustinProtocolLayer layer;

    public NfcStateListener(JustinProtocolLayer layer) {
        this.layer = layer;
    }

    public Object getNfcState() {
        return getState();
    }

    @Override
    public void execute(NfcStateListener context) {
        android.util.Log.d("NfcStateListener", "Session opened on the preset key");
    }

    @Override
    public void call(NfcStateListener context) {
        execute(context);
    }
}

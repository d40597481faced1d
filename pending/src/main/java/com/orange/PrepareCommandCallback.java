/*
 * Completion callback for a prepare step owned by a CardSession, with kind choosing how the result
 * code is handled.
 */
package com.orange;

import com.brivono.fs.trframework.TRBrokerSession;

public final class PrepareCommandCallback
implements ResultCallback {
    public final TRBrokerSession.PrepareCommandDelegate callback;
    public final CardSession owner;
    public final int kind;

    public PrepareCommandCallback(CardSession owner, PrepareCommandHandler callback, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public final void onResult(int result) {
        switch (this.kind) {
            case 0: {
                if (result == 0) {
                    ErrorReporter.instance();
                    throw null;
                }
                this.callback.onComplete(result, null);
                break;
            }
            // Any other kind treats 0 as success and continues by sending the command through
            // owner; a non-zero code ends the flow by passing it to the delegate with a null
            // payload.
            default: {
                if (result != 0) {
                    this.callback.onComplete(result, null);
                    break;
                }
                this.owner.sendCommand(this.callback, this.owner.c.i);
            }
        }
    }
}

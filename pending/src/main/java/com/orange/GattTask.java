package com.orange;

public final class GattTask
implements Runnable {
    public final int kind;
    public final com.evrivo.developmentkit.b owner;

    public GattTask(com.evrivo.developmentkit.b owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void run() {
        // kind 0 opens a connection, 1 closes the current one, anything else runs a guarded
        // follow-up.
        switch (this.kind) {
            case 0: {
                com.evrivo.developmentkit.b owner = this.owner;
                BleCardConnection connection = owner.c;
                connection.cardState.cardSettings.connectGatt(owner.a, false, connection.disconnectTask, 2);
                break;
            }
            case 1: {
                BleCardConnection connection = this.owner.c;
                connection.scheduleTimeouts();
                // retries is set before closeGatt, so the close sees the new count.
                connection.retries = 99;
                connection.closeGatt(connection.gatt);
                break;
            }
            default: {
                // Stops when disconnecting, already notified, or the owner value is already zero.
                if (this.owner.c.disconnecting || this.owner.c.notified || this.owner.o == 0) {
                    return;
                }
                // Zeroing it first lets only one run reach the follow-up calls.
                this.owner.o = 0;
                if (!this.owner.j) {
                    return;
                }
                this.owner.i();
                this.owner.h();
            }
        }
    }
}

/*
 * Handles the bytes from one BLE characteristic operation. It passes them with a label to the
 * characteristic's a method and stores them as the characteristic's value. It then reports success
 * through the executor with a new Characteristic built from the updated one, and removes the
 * subscription by its id.
 */
package com.orange;

import com.bleplx.adapter.BleModule;
import com.bleplx.adapter.Characteristic;
import com.bleplx.adapter.utils.SafeExecutor;

import io.reactivex.functions.Consumer;

public final class CharacteristicIoConsumer implements Consumer<byte[]> {
    public final int mode;
    public final Characteristic characteristic;
    public final BleModule module;
    public final SafeExecutor executor;
    public final String subscriptionId;

    public CharacteristicIoConsumer(BleModule module, Characteristic characteristic, SafeExecutor executor, String subscriptionId, int mode) {
        this.mode = mode;
        this.module = module;
        this.characteristic = characteristic;
        this.executor = executor;
        this.subscriptionId = subscriptionId;
    }

    @Override
    public final void accept(byte[] t) {
        // Mode 0 uses the "Write to" label and every other mode uses "Read from"; the remaining
        // steps are the same in both branches.
        switch (mode) {
            case 0: {
                this.characteristic.a("Write to", t);
                // setValue runs before the success result is built, so the result is created from
                // the characteristic after it holds the received bytes.
                this.characteristic.setValue(t);
                this.executor.success(new Characteristic(this.characteristic));
                // The subscription is removed only after success has been reported to the
                // executor.
                this.module.i.removeSubscription(this.subscriptionId);
                break;
            }

            default: {
                this.characteristic.a("Read from", t);
                this.characteristic.setValue(t);
                this.executor.success(new Characteristic(this.characteristic));
                this.module.i.removeSubscription(this.subscriptionId);
                break;
            }
        }
    }
}

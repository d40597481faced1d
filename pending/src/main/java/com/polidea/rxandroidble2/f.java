/*
 * Turns Bluetooth adapter state broadcasts into an Observable source. Each subscription registers
 * a new receiver, bound to that subscriber's emitter, for ACTION_STATE_CHANGED on the stored
 * context.
 */
package com.polidea.rxandroidble2;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.IntentFilter;

import com.orange.CancelAction;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public final class f implements ObservableOnSubscribe {

    public final Context a;

    public f(Context context) {
        this.a = context;
    }

    @Override
    public void subscribe(final ObservableEmitter emitter) {
        // A new receiver for each subscription keeps each subscriber's registration separate.
        final e receiver = new e(emitter);
        a.registerReceiver(receiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        // Unregisters the receiver once the subscription is cancelled.
        emitter.setCancellable(
                new CancelAction(this, receiver, 0));
    }
}

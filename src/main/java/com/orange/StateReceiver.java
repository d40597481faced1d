package com.orange;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evrivo.developmentkit.TaptapService;

/**
 * TaptapService's receiver of Bluetooth state changes: the scan starts again once Bluetooth is on.
 */
public final class StateReceiver extends BroadcastReceiver {
    public final TaptapService service;
    public final int kind;

    public StateReceiver(TaptapService service, int kind) {
        this.service = service;
        this.kind = kind;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1) == BluetoothAdapter.STATE_ON) {
            service._mainHandle.postDelayed(service._restartRunnable, 1000L);
        }
    }
}

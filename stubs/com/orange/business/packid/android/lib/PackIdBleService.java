// Stand-in for the badge SDK's BLE service (the SDK is not served): runs in the foreground while
// the phone may badge over Bluetooth, showing the service notification.
package com.orange.business.packid.android.lib;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.orange.PackIdChannel;

public class PackIdBleService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        PackIdChannel.servicePackId.createChannel(this);
        startForeground(PackIdChannel.servicePackId.notificationId, PackIdChannel.servicePackId.buildServiceNotification(this));
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        stopForeground(STOP_FOREGROUND_REMOVE);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

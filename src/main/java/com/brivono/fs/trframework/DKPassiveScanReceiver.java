/*
 * Supplies an API 26+ scan receiver that never creates a scanner itself. Each call to getScanner
 * sends a local NEED_FRAMEWORK_INSTANCE broadcast and returns null.
 */
package com.brivono.fs.trframework;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.orange.ScanReceiver;
import com.orange.Scanner;
import com.orange.SyncBarrier;

@TargetApi(26)
public class DKPassiveScanReceiver extends ScanReceiver {

    @Override
    @Nullable
    public Scanner getScanner(@NonNull final Context context) {
        try {
            // LocalBroadcastManager delivers only inside this app's process, to receivers
            // registered with it.
            Intent intent = new Intent("com.onity.directkey.framework.notification.NEED_FRAMEWORK_INSTANCE");
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        } catch (Exception e) {
            int logLevel = SyncBarrier.logLevel;
            synchronized (SyncBarrier.class) {}
        }
        // null is returned whether or not the broadcast succeeded.
        return null;
    }
}

/*
 * Runs as an AsyncTask. doInBackground keeps the TRDeviceListDelegate passed as the first execute
 * argument, and onPostExecute then hands the background result to that delegate on the main thread
 * as a device list with a null error.
 */
package com.brivono.fs.trframework;

import android.os.AsyncTask;

import com.orange.ErrorCodes;

import java.util.ArrayList;

public abstract class DeviceListTask extends AsyncTask {
    public TRFramework.TRDeviceListDelegate listener;

    @Override
    public final Object doInBackground(Object[] objArr) {
        this.listener = ((TRFramework.TRDeviceListDelegate[]) objArr)[0];
        try {
            new ArrayList();
            throw null;
        } catch (Exception unused) {
            int level = ErrorCodes.level;
            return null;
        }
    }

    @Override
    public final void onPostExecute(Object obj) {
        ArrayList arrayList2 = (ArrayList) obj;
        TRFramework.TRDeviceListDelegate trDeviceListDelegate = this.listener;
        // A null listener is skipped, and any exception it throws is swallowed.
        if (trDeviceListDelegate != null) {
            try {
                trDeviceListDelegate.onComplete(arrayList2, null);
            } catch (Exception unused) {
                int level = ErrorCodes.level;
            }
        }
    }
}

/*
 * Shows a short invalid-key toast. For card-protocol sessions it also plays a tone and raises the
 * app's alert through AppSettings.
 */
package com.evrivo.developmentkit;

import android.media.ToneGenerator;
import android.widget.Toast;

import com.orange.AppSettings;
import com.orange.ReaderSession;

public final class InvalidKeyAlert implements Runnable {
    public final ReaderSession holder;
    public InvalidKeyAlert(ReaderSession bleCardConnection) {
        this.holder = bleCardConnection;
    }

    @Override
    public final void run() {
        // Toast.makeText needs a Looper thread, so post this Runnable to one, such as the main
        // thread.
        final Toast invalidKeyToast = Toast.makeText(
                holder.context, holder.context.getResources().getString(R.string.toast_invalid_key), Toast.LENGTH_SHORT
        );
        invalidKeyToast.show();
        if (holder.isCardProtocol()) {
            ToneGenerator g = new ToneGenerator(4, 50);
            // Plays tone 93 for 750 milliseconds.
            g.startTone(93, 750);
            AppSettings.signalAlert(holder.context);
        }
    }
}

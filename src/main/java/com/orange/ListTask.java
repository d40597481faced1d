package com.orange;

import android.content.Context;
import android.os.Handler;
import android.util.Base64;

import com.evrivo.developmentkit.ArcBlue;
import com.evrivo.developmentkit.UpdationJobService;
import com.evrivo.developmentkit.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * The list step of an update run: asks the card server which of the given cards may be
 * transferred (the request is encrypted with the run's shared key, as ReplyTask's), and NetworkTask
 * (mode 5) stores the answer. finish tells the run the step is over.
 */
public final class ListTask {
    public static final String PATH = "transferable?data=";
    public final ArcBlue arcBlue;
    public final Context context;
    public final String server;
    public List uuids;

    public ListTask(ArcBlue arcBlue, Context context, String server, ArrayList uuids) {
        this.arcBlue = arcBlue;
        this.context = context;
        this.server = server;
        this.uuids = uuids;
    }

    public void start() {
        String json = AppSettings.serializeRecords(uuids, 0, null, false);
        if (json == null) {
            finish();
            return;
        }
        String iv = Util.randomHexString(16);
        byte[] encrypted = CryptoUtil.encryptCbc(UpdationJobService.getCommKey(), json.getBytes(), Util.hexToBytes(iv), "/ISO10126Padding");
        String request = AppSettings.buildEncryptedRequest(InstallTimeStore.getAccessToken(context),
                Base64.encodeToString(encrypted, 0), Util.bytesToHex(CryptoUtil.sha256(json.getBytes())), iv);
        new NetworkTask(this).execute(new String[]{ReplyTask.BASE_URL + server + PATH + request, "1"});
    }

    public void finish() {
        new Handler(context.getMainLooper()).post(() -> {
            if (ServiceNotifier.listener != null) {
                ServiceNotifier.listener.onTransferableCheckEnded();
            }
        });
    }
}

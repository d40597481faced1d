/*
 * Runs one of several background jobs as an AsyncTask, where the mode field picks both the body
 * and the type the owner is cast to. Mode 0 makes up to three attempts at a single TaskRequest and
 * hands the resulting TaskResult to a RequestCallback owner. Mode 1 writes activity chooser
 * history records to an XML file. Mode 2 drains a JobIntentService work queue. Mode 6 runs one
 * network step of a SyncTask, whose phase field carries the key exchange and card clean-up across
 * runs, along with its key buffer and retry counters.
 */
package com.orange;

import android.app.job.JobParameters;
import android.app.job.JobWorkItem;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.util.Xml;

import androidx.appcompat.widget.ActivityChooserModel;
import androidx.core.app.JobIntentService;

import com.evrivo.developmentkit.ArcBlue;
import com.evrivo.developmentkit.UpdationJobService;
import com.evrivo.developmentkit.Util;
import com.evrivo.developmentkit.Vcard;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLException;

import net.sqlcipher.database.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlSerializer;

/**
 * Every lifecycle method here switches on mode. A constructor can pair any owner with any mode, so
 * a mismatched pair only fails, with a ClassCastException, when the body casts owner.
 */
public final class NetworkTask extends AsyncTask {

    /**
     * The object each mode reads and writes, such as the SyncTask's phase, key and retry counters
     * in mode 6. It is set once in the constructor.
     */
    public final Object owner;

    // selects which owner type this task works for and which body runs
    public int mode;

    /**
     * Stores mode and owner without checking that they fit together.
     */
    public NetworkTask(Object o, int i10) {
        super();
        this.mode = i10;
        this.owner = o;
    }

    /**
     * Binds a SyncTask to mode 6, which is the mode whose doInBackground branch calls
     * processRequest.
     */
    public NetworkTask(SyncTask owner) {
        this(owner, 6);
    }

    // Modes 3 to 5 and the Runnable mode are in src/main/java/com/orange/NetworkTask.java; the
    // parts below need AndroidX internals (modes 0 to 2) or a SyncTask, which no file creates (mode 6).
    public final Object doInBackground(Object[] params) {

        switch (mode) {

            case 0: {
                TaskResult obj = null;

                // The params must be a TaskRequest array with exactly one element. A null array or
                // any other length returns null before the loop starts, so the callback is never
                // invoked.
                TaskRequest[] taskRequests = (TaskRequest[]) params;

                if (taskRequests == null) {
                    return null;

                } else if (taskRequests.length != 1) {

                    return null;

                }
                TaskRequest taskRequest = taskRequests[0];

                int attempts = 0;

                // Each pass builds a fresh TaskResult, so only the last attempt's exception
                // reaches the callback.
                while (true) {

                    int code = ErrorCodes.CODE;
                    obj = new TaskResult();

                    try {
                        // the request body always fails with a NullPointerException
                        throw null;
                    } catch (Exception exception) {
                        obj.exception = exception;

                        // retry only SSL and I/O failures other than timeouts
                        if (++attempts < 3 && (exception instanceof SocketTimeoutException
                                || !(exception instanceof SSLException) && !(exception instanceof IOException) ? 0 : 1) != 0) {
                            continue;
                        }

                        // An exception thrown by the callback is swallowed, so the result is still
                        // returned to onPostExecute.
                        try {
                            RequestCallback requestCallback = (RequestCallback) this.owner;
                            if (requestCallback != null) {
                                requestCallback.onResult(obj);
                            }
                        } catch (Exception exception2) {

                            int callbackCode = ErrorCodes.CODE;
                        }
                        return obj;
                    }
                }
            }

            case 1: {
                // params[0] must be the list of records and params[1] the file name. Both are cast
                // without checks.
                Object history = this.owner;
                HistoryStore historyStore = (HistoryStore) history;

                Object record = params[0];
                List<ActivityChooserModel.HistoricalRecord> records = (List<ActivityChooserModel.HistoricalRecord>) record;

                Object historyFile = params[1];
                String historyFileName = (String) historyFile;

                FileOutputStream fos = null;
                try {
                    // MODE_PRIVATE replaces any earlier file of that name. If the file cannot be
                    // opened, the method returns before the changed flag is set.
                    fos = historyStore.context.openFileOutput(historyFileName, Context.MODE_PRIVATE);
                } catch (FileNotFoundException fnfe) {
                    Log.e("y7", "Error writing historical record file: " + historyFileName, fnfe);
                    return null;
                }
                XmlSerializer serializer = Xml.newSerializer();

                try {
                    serializer.setOutput(fos, null);
                    serializer.startDocument("UTF-8", true);
                    serializer.startTag(null, "historical-records");

                    // The size is captured once because remove(0) shrinks the list on every pass.
                    // The records are written in list order, and the caller's list is empty
                    // afterwards. For example, three records give three passes, each taking the
                    // current head.
                    final int recordCount = records.size();
                    for (int i = 0; i < recordCount; i++) {
                        ActivityChooserModel.HistoricalRecord record1 = records.remove(0);
                        serializer.startTag(null, "historical-record");

                        serializer.attribute(null, "activity", record1.activity.flattenToString());
                        serializer.attribute(null, "time", String.valueOf(record1.time));
                        serializer.attribute(null, "weight", String.valueOf(record1.weight));
                        serializer.endTag(null, "historical-record");
                    }

                    serializer.endTag(null, "historical-records");
                    serializer.endDocument();

                } catch (IllegalArgumentException iae) {
                    Log.e("y7", "Error writing historical record file: " + historyStore.historyFile, iae);

                } catch (IllegalStateException ise) {
                    Log.e("y7", "Error writing historical record file: "
                            + historyStore.historyFile, ise);
                } catch (IOException ioe) {
                    Log.e("y7", "Error writing historical record file: "
                            + historyStore.historyFile, ioe);
                } finally {
                    // The changed flag is set in finally, so it becomes true whether or not the
                    // XML was written completely.
                    historyStore.changed = true;
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e) {
                            /* ignore */
                        }
                    }
                }
                return null;
            }

            case 2: {
                JobIntentService jobIntentService = (JobIntentService) this.owner;

                // Takes one work item per pass until the queue yields nothing, then ends the task.
                while (true) {
                    WorkQueue workQueue = jobIntentService.a;
                    JobWorkItem item;
                    // The item is dequeued under the queue lock. Either a null currentParams or a
                    // null item ends the loop.
                    synchronized (workQueue.lock) {
                        JobParameters jobParams = workQueue.currentParams;
                        if (jobParams != null) {
                            item = jobParams.dequeueWork();
                        } else {
                            item = null;
                        }
                    }
                    WorkItemHandle handle;
                    if (item != null) {
                        // Setting the extras class loader to the service's loader lets extras that
                        // contain the app's own classes be unparcelled.
                        item.getIntent().setExtrasClassLoader(workQueue.service.getClassLoader());
                        handle = new WorkItemHandle(workQueue, item);
                    } else {
                        handle = null;
                    }

                    if (handle == null) {
                        return null;
                    }

                    // Each item is handled before it is completed. completeWork runs under the
                    // same lock, and only if currentParams is still present at that point.
                    jobIntentService.onHandleWork(handle.item.getIntent());
                    synchronized (handle.queue.lock) {
                        JobParameters jobParams = handle.queue.currentParams;
                        if (jobParams != null) {
                            jobParams.completeWork(handle.item);
                        }
                    }
                }
            }

            case 6:
                // Mode 6 needs String params, which are passed on as the URL and the pending
                // status.
                return processRequest((String[]) params);

        }
        return null;
    }

    /**
     * The switch has only a default branch, so any mode that reaches this method treats owner as a
     * SyncTask.
     */
    public final String processRequest(String... urls) {
        switch (mode) {
            default: {
                String urlString6 = "";

                SyncTask syncTask = (SyncTask) this.owner;

                // When the task is cancelled or no URL is given, the result stays "" rather than
                // null, so the decrypt path below runs on an empty response.
                if (!this.isCancelled() && urls != null && urls.length > 0) {

                    String urlValue = urls[0];

                    // urls[1] is parsed before the fetch and outside the try block. A missing or
                    // non-numeric second string therefore throws out of the method.
                    syncTask.pendingStatus = Integer.valueOf(urls[1]);

                    try {

                        // fetchUrl returns null for a non-200 status or for a failure it catches.
                        // An exception that escapes it becomes "". Only null reaches the retry
                        // branch below.
                        String response = fetchUrl(new URL(urlValue));
                        urlString6 = response;

                    } catch (Exception exception) {
                        urlString6 = "";
                    }
                }

                if (urlString6 != null) {
                    ArcBlue arcBlue6 = syncTask.arcBlue;
                    // While the BLE helper is discovering or authenticating, or a card transfer is
                    // running, the response is returned with phase and key left untouched.
                    if (arcBlue6 != null && (arcBlue6.isDiscovering() || arcBlue6.isAuthenticating() || CardTransferSession.inProgress)) {
                        return urlString6;

                    } else {
                        // The card database is taken from arcBlue on first use and kept on the
                        // SyncTask for later phases.
                        if (syncTask.cardDb == null) {
                            syncTask.cardDb = arcBlue6 == null ? null : arcBlue6.getCardManager();
                        }

                        int syncTaskPhase = syncTask.phase;
                        byte[] key_gen = syncTask.key;
                        Context context = syncTask.context;

                        switch (syncTaskPhase) {
                            default:
                                break;

                            case 1: {
                                // The phase advances before any checks run. A checksum mismatch or
                                // a zero status moves it on to 3, while a nonzero status leaves it
                                // at 2.
                                syncTask.phase = 2;

                                String keyHex = KeyProvider.getKeyHex(urlString6);

                                // The server's hex key is turned into bytes, passed through
                                // deriveKey, then hashed. The first 16 bytes of the hash overwrite
                                // syncTask.key in place, so that buffer must hold at least 16
                                // bytes. Phase 3 decrypts with this same buffer.
                                byte[] keyslot = syncTask.keyProvider.deriveKey(Util.hexToBytes(keyHex));
                                byte[] deviceKey = CipherUtil.hash(keyslot);

                                System.arraycopy(deviceKey, 0, key_gen, 0, 16);

                                String payload = KeyProvider.getPayload(urlString6);
                                String hexIv = KeyProvider.getIvHex(urlString6);
                                byte[] body = Base64.decode(payload, 0);
                                byte[] iv = Util.hexToBytes(hexIv);
                                byte[] payloadList = key_gen;
                                // The body is Base64 decoded and decrypted with the hex IV from
                                // the same response. The padding name is passed as a suffix.
                                byte[] decrypt = CipherUtil.decrypt(payloadList, body, iv, "/ISO10126Padding");

                                byte[] checksum = CipherUtil.hash(decrypt);
                                String checksumStr = KeyProvider.getChecksum(urlString6);
                                byte[] status = Util.hexToBytes(checksumStr);
                                // Arrays.equals requires the plaintext hash and the checksum
                                // decoded from the response to match in both length and content.
                                if (!Arrays.equals(checksum, status)) {
                                    // On a mismatch the task sets status 2, moves to phase 3,
                                    // finishes and reports error 10.
                                    syncTask.setStatus(2);
                                    syncTask.phase = 3;
                                    syncTask.finish();

                                    ErrorReporter.report(context, 10);

                                } else {

                                    String payloadStr = "";
                                    try {
                                        payloadStr = new String(decrypt, "US-ASCII");
                                    } catch (UnsupportedEncodingException unsupportedEncodingException) {
                                    }

                                    // US-ASCII is a charset every Java platform must support, so
                                    // payloadStr is filled from the plaintext.
                                    int statusCode = KeyProvider.getStatusCode(payloadStr);
                                    if (statusCode != 0) {
                                        // A nonzero server status ends the sync and is reported as
                                        // it stands.
                                        syncTask.finish();
                                        ErrorReporter.report(context, statusCode);

                                    } else {

                                        syncTask.setStatus(2);
                                        syncTask.phase = 3;
                                    }
                                }
                                break;
                            }
                            // Phase 3 decrypts with the key that phase 1 left in syncTask.key, so
                            // it relies on phase 1 having run first. Its checks mirror phase 1,
                            // but a mismatch only finishes the task and reports error 10.
                            case 3: {
                                syncTask.phase = 4;

                                String payload = KeyProvider.getPayload(urlString6);
                                String hexIv = KeyProvider.getIvHex(urlString6);

                                byte[] body = Base64.decode(payload, 0);
                                byte[] iv = Util.hexToBytes(hexIv);
                                byte[] payloadList = key_gen;
                                byte[] decrypt = CipherUtil.decrypt(payloadList, body, iv, "/ISO10126Padding");

                                byte[] checksum = CipherUtil.hash(decrypt);
                                String checksumStr = KeyProvider.getChecksum(urlString6);
                                byte[] status = Util.hexToBytes(checksumStr);
                                if (!Arrays.equals(checksum, status)) {
                                    syncTask.finish();

                                    ErrorReporter.report(context, 10);

                                } else {
                                    String payloadStr = "";

                                    try {
                                        payloadStr = new String(decrypt, "US-ASCII");
                                    } catch (UnsupportedEncodingException unsupportedEncodingException) {

                                    }

                                    int statusCode = KeyProvider.getStatusCode(payloadStr);
                                    if (statusCode != 0) {
                                        syncTask.finish();
                                        ErrorReporter.report(context, statusCode);

                                    } else {

                                        // Removes every card whose UUID the SyncTask collected
                                        // earlier.
                                        for (int i = 0; i < syncTask.uuids.size(); ++i) {
                                            String uuid = (String) syncTask.uuids.get(i);
                                            syncTask.cardDb.removeCardByUuid(uuid);
                                        }

                                        // The CONF_NAME card is deleted, and the change is synced
                                        // to file, only when findCardIndex finds a card and
                                        // forceSync is set. The database is marked dirty before
                                        // the delete.
                                        if (syncTask.findCardIndex() != -1 && syncTask.forceSync) {
                                            CardDatabase cardDb = syncTask.cardDb;
                                            cardDb.dirty = true;
                                            cardDb.deleteCard(Vcard.CONF_NAME);

                                            cardDb.syncToFile();

                                        }

                                        syncTask.finish();
                                        // A negative resultCode schedules ReplyRunnable(0, 5) on
                                        // the main looper after 1 ms, so it runs on the main
                                        // thread.
                                        if (syncTask.resultCode < 0) {
                                            Handler handler = new Handler(context.getMainLooper());
                                            ReplyRunnable replyRunnable = new ReplyRunnable(0, 5);
                                            handler.postDelayed(replyRunnable, 1L);
                                        }
                                    }
                                }
                                break;
                            }
                        }
                        return urlString6;
                    }
                } else {
                    // This branch handles a null response.
                    int pendingStatus = syncTask.pendingStatus;
                    Context context = syncTask.context;

                    if (pendingStatus == 2) {

                        // Counting from retries 0, failures 1 to 4 each repost retryRunnable 3000
                        // ms later and return null. On the fifth failure retries is 5, so both
                        // counters reset and error 11 is reported.
                        ++syncTask.retries;

                        if (syncTask.retries < 5) {
                            Handler handler2 = syncTask.handler;
                            long delayMillis = 3000L;
                            Runnable retryRunnable = syncTask.retryRunnable;
                            handler2.postDelayed(retryRunnable, delayMillis);

                            return null;
                        }

                        syncTask.retries = 0;
                        syncTask.pendingStatus = 0;

                        ErrorReporter.report(context, 11);
                        syncTask.finish();
                    }

                    // With any pending status other than 2, error 11 is reported and the sync
                    // finishes at once.
                    ErrorReporter.report(context, 11);
                    syncTask.finish();
                }

                return urlString6;
            }
        }
    }

    /**
     * Only mode 0 passes its TaskResult to AsyncTask's default onPostExecute. Every other mode
     * ignores completion here.
     */
    public final void onPostExecute(Object result) {
        switch (mode) {
            case 0:
                TaskResult object1 = (TaskResult) result;
                super.onPostExecute(object1);

                break;

        }
    }
}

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
 * Runs one of several background jobs chosen by mode, with the owner object typed per mode: 0 a
 * RequestCallback, 1 a HistoryStore, 2 a JobIntentService, 3 an UpdationJobService, 4 a ReplyTask,
 * 5 a ListTask, 6 a SyncTask, any other value a Runnable.
 */
public final class NetworkTask extends AsyncTask {

    /**
     * The owner is cast to the type its mode expects, so a mode paired with the wrong owner fails
     * with a ClassCastException in the background thread.
     */
    public final Object owner;

    // selects which owner type this task works for and which body runs
    public int mode;

    /**
     * Owners other than the four typed constructors below pass their mode here directly; nothing
     * checks that owner and mode match.
     */
    public NetworkTask(Object o, int i10) {
        super();
        this.mode = i10;
        this.owner = o;
    }

    public NetworkTask(ReplyTask owner) {
        this(owner, 4);
    }

    public NetworkTask(ListTask owner) {
        this(owner, 5);
    }

    public NetworkTask(SyncTask owner) {
        this(owner, 6);
    }

    public NetworkTask(UpdationJobService owner) {
        this(owner, 3);
    }

    /**
     * Modes 3 to 6 take no action on cancellation, so the owner tasks get no cancel callback and
     * keep whatever state they last set.
     */
    @Override
    public final void onCancelled() {

        switch (mode) {
            case 3:
            case 4:
            case 5:
                break;
            case 6:
                break;
            default:
                super.onCancelled();
                break;
        }
    }

    @Override
    public final void onCancelled(Object param1) {

        switch (mode) {
            case 2:
                break;
            default:
                super.onCancelled(param1);
                break;
        }
    }

    /**
     * Each mode expects its own parameter shape: mode 0 exactly one TaskRequest, mode 1 a record
     * list then a file name, modes 3 to 6 URL strings.
     */
    @Override
    public final Object doInBackground(Object[] params) {

        switch (mode) {

            case 0: {
                TaskResult obj = null;

                TaskRequest[] taskRequests = (TaskRequest[]) params;

                // Mode 0 accepts only a single request; a null or longer array yields a null
                // result and no callback.
                if (taskRequests == null) {
                    return null;

                } else if (taskRequests.length != 1) {

                    return null;

                }
                TaskRequest taskRequest = taskRequests[0];

                int attempts = 0;

                // Each pass builds a fresh TaskResult, so the callback only ever sees the result
                // of the last attempt.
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

                        // A failing callback must not stop the result from being returned to
                        // onPostExecute, so its exception is swallowed here.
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

            // Writes the activity history list as XML to a private file. The list passed in is
            // emptied as it is written.
            case 1: {
                Object history = this.owner;
                HistoryStore historyStore = (HistoryStore) history;

                Object record = params[0];
                List<ActivityChooserModel.HistoricalRecord> records = (List<ActivityChooserModel.HistoricalRecord>) record;

                Object historyFile = params[1];
                String historyFileName = (String) historyFile;

                FileOutputStream fos = null;
                try {
                    // MODE_PRIVATE replaces any earlier file, so the file holds only the records
                    // passed to this call.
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

                    // The size is read once before the loop because remove(0) shrinks the list on
                    // every pass; reading size() each time would stop halfway.
                    final int recordCount = records.size();
                    for (int i = 0; i < recordCount; i++) {
                        ActivityChooserModel.HistoricalRecord record1 = records.remove(0);
                        serializer.startTag(null, "historical-record");

                        // Each record becomes one element, for example
                        // activity="com.example/.Main" time="1700000000000" weight="1.0".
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
                    // The store is marked changed even when writing failed, so a later save is not
                    // skipped on that account.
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

            // Drains queued job work until the job has no more items, then ends the task.
            case 2: {
                JobIntentService jobIntentService = (JobIntentService) this.owner;

                while (true) {
                    WorkQueue workQueue = jobIntentService.a;
                    JobWorkItem item;
                    // Dequeue happens under the queue lock because the job parameters can be
                    // cleared from another thread when the job stops; null parameters mean the job
                    // has ended and the loop returns.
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
                        // The intent's extras are read in the service's class loader so that its
                        // own parcelable types can be unpacked.
                        item.getIntent().setExtrasClassLoader(workQueue.service.getClassLoader());
                        handle = new WorkItemHandle(workQueue, item);
                    } else {
                        handle = null;
                    }

                    if (handle == null) {
                        return null;
                    }

                    jobIntentService.onHandleWork(handle.item.getIntent());
                    // Work is marked complete only if the job is still running; once the
                    // parameters are gone the item is left to the system.
                    synchronized (handle.queue.lock) {
                        JobParameters jobParams = handle.queue.currentParams;
                        if (jobParams != null) {
                            jobParams.completeWork(handle.item);
                        }
                    }
                }
            }

            case 3:
                return processRequest((String[]) params);

            case 4:
                return processRequest((String[]) params);

            case 5:
                return processRequest((String[]) params);

            case 6:
                return processRequest((String[]) params);

            default:
                ErrorReporter.runSafely((Runnable) this.owner);
                return null;
        }
    }

    /**
     * Runs the network step for modes 3 to 6. Each branch fetches urls[0], and modes 4 and 6 also
     * read a state value from urls[1], so callers must pass both strings.
     */
    public final String processRequest(String... urls) {

        switch (mode) {

            case 3: {
                String result4 = "";

                UpdationJobService updationJobService = (UpdationJobService) this.owner;

                // A cancelled task or missing URL skips the fetch and carries on with an empty
                // response.
                if (!this.isCancelled() && urls != null && urls.length > 0) {
                    String urlString4 = urls[0];

                    try {
                        // Any failure while fetching collapses to an empty string, so later
                        // parsing runs on empty input rather than on null.
                        String response = Util.httpGet(new URL(urlString4));
                        result4 = response;
                    } catch (Exception exception) {

                        result4 = "";

                    }
                }
                if (result4 != null) {

                    // Nothing is processed while the Bluetooth link is discovering, authenticating
                    // or a card transfer is running; the service is told of an error instead.
                    if (updationJobService.bleManager == null || !updationJobService.bleManager.isDiscovering() && !updationJobService.bleManager.isAuthenticating() && !CardTransferSession.inProgress) {
                        if (updationJobService.bleManager.getCardManager() == null) {

                            ServiceNotifier.notifyError(updationJobService.self);
                            return result4;
                        } else {
                            String hexKey = KeyProvider.getKeyHex(result4);
                            byte[] keyslot = updationJobService.keyGenerator.deriveKey(Util.hexToBytes(hexKey));
                            byte[] deviceKey = CipherUtil.hash(keyslot);
                            byte[] commKey = UpdationJobService.commKey;
                            // Only the first 16 bytes of the hash fill the shared key buffer; the
                            // same buffer is later read through getCommKey by the reply and list
                            // steps, so this step has to run before them.
                            System.arraycopy(deviceKey, 0, commKey, 0, 16);
                            String payload = KeyProvider.getPayload(result4);
                            String hexIv = KeyProvider.getIvHex(result4);
                            byte[] body = Base64.decode(payload, 0);
                            byte[] iv = Util.hexToBytes(hexIv);

                            // The decrypted bytes are read as US-ASCII text and parsed as JSON.
                            byte[] payloadList = CipherUtil.decrypt(commKey, body, iv, "/ISO10126Padding");
                            String payloadStr = "";
                            try {
                                payloadStr = new String(payloadList, "US-ASCII");
                            } catch (UnsupportedEncodingException e) {
                            }
                            int statusCode = KeyProvider.getStatusCode(payloadStr);
                            String isTransfer = "";
                            try {
                                JSONObject object4 = new JSONObject(payloadStr);
                                isTransfer = object4.getString("IsTransfer");
                            } catch (Exception exception8) {
                                exception8.printStackTrace();
                            }

                            int transferFlag;
                            // A missing or empty IsTransfer field defaults to 7, which matches
                            // neither branch below that tests for 1.
                            if (isTransfer != null && !isTransfer.equals("")) {
                                transferFlag = Integer.valueOf(isTransfer);
                            } else {
                                transferFlag = 7;
                            }

                            String syncTime = KeyProvider.getSyncTime(payloadStr);
                            // The server time is stored only when present, so an older stored
                            // value survives responses without one.
                            if (syncTime != null && !syncTime.isEmpty()) {
                                Context ctx = updationJobService.self;

                                SharedPreferences prefs = ctx.getSharedPreferences(InstallTimeStore.PREFS_NAME, Context.MODE_PRIVATE);
                                final SharedPreferences.Editor editor = prefs.edit();
                                editor.putString(InstallTimeStore.KEY_SERVER_TIME, syncTime);
                                editor.apply();
                            }

                            CardDatabase cardDatabase = CardDatabase.getInstance(updationJobService.self);

                            ArrayList arrayList = cardDatabase.getCardsCopy(false);

                            // Visitor cards still in state 0 whose start time is already past at
                            // the server time get their state changed through setCardState.
                            for (int index = 0; index < arrayList.size(); index++) {
                                Vcard vcard = (Vcard) arrayList.get(index);
                                if (vcard.isVisitor() && vcard.getState() == 0 && vcard.getTimeToBegin(syncTime) < 0) {
                                    cardDatabase.setCardState(vcard.getConfName());
                                }
                            }

                            // Status 0 allows a transfer reply; status 22 removes this device's
                            // type 3 cards and ends the run.
                            if (statusCode == 0) {
                                updationJobService.transferable = true;
                            } else if (statusCode == 22) {

                                String originatingServerID = updationJobService.currentDeviceId;
                                CardDatabase cardDatabase2 = updationJobService.bleManager.getCardManager();
                                SQLiteDatabase sQLiteDatabase = cardDatabase2.openDatabase();
                                if (sQLiteDatabase != null) {
                                    String str4 = StringHelper.concat(new StringBuilder().append(CardDatabase.typeColumn).append(" = ? AND "), CardDatabase.originatingServerColumn, " = ?");

                                    // Deletes rows where the type is 3 and the originating server
                                    // is the current device id, then drops the cached card list so
                                    // it is reloaded from the database.
                                    String[] strArray = new String[]{String.valueOf(3), originatingServerID};
                                    sQLiteDatabase.delete(CardDatabase.tableName, str4, strArray);
                                    cardDatabase2.closeDatabase(sQLiteDatabase);
                                    cardDatabase2.cachedCards = null;
                                }

                                Context bgSRL = updationJobService.self;
                                ServiceNotifier.notifyDone(bgSRL);
                                return result4;
                            }

                            // IsTransfer equal to 1 asks for a revoke, which is handled by the
                            // list step below.
                            if (transferFlag == 1) {
                                updationJobService.revokeRequested = true;
                            }

                            if (!updationJobService.transferable && !updationJobService.revokeRequested) {
                                Context bgSRL2 = updationJobService.self;
                                ServiceNotifier.notifyDone(bgSRL2);
                                return result4;
                            } else {
                                ArrayList doneList = updationJobService.foundUuids;
                                // A pending transfer takes precedence over a revoke; each flag is
                                // cleared when acted on so it runs once.
                                if (updationJobService.transferable) {
                                    updationJobService.transferable = false;
                                    Context bgSRL = updationJobService.self;
                                    ArcBlue bleManager = updationJobService.bleManager;
                                    String str = updationJobService.currentDeviceId;
                                    ReplyTask replyTask = new ReplyTask(bleManager, bgSRL, str, doneList);
                                    // The reply task starts in state 1, which is the decrypt step
                                    // handled in mode 4.
                                    replyTask.setStatus(1);
                                    replyTask.state = 1;
                                } else {
                                    updationJobService.revokeRequested = false;
                                    Context bgSRL = updationJobService.self;
                                    ArcBlue bleManager2 = updationJobService.bleManager;
                                    String str = updationJobService.currentDeviceId;
                                    new ListTask(bleManager2, bgSRL, str, doneList).start();
                                    return result4;
                                }
                                return result4;
                            }
                        }
                    } else {
                        Context bgSRL = updationJobService.self;
                        ServiceNotifier.notifyError(bgSRL);
                        return result4;
                    }
                } else {
                    Context bgSRL = ((UpdationJobService) this.owner).self;
                    ServiceNotifier.notifyDone(bgSRL);
                    return result4;
                }
            }

            // Reply step. The reply task's state moves 1 to 2 when the response is checked, 2 to 3
            // after cards are removed, and 3 to 4 when the session is cleared.
            case 4: {
                String urlString = "";

                ReplyTask replyTask = (ReplyTask) this.owner;

                if (!this.isCancelled() && urls != null && urls.length > 0) {
                    String urlValue = urls[0];

                    // urls[1] is parsed as the pending state; a non-numeric value throws here.
                    replyTask.pendingState = Integer.valueOf(urls[1]);
                    try {
                        urlString = Util.httpGet(new URL(urlValue));
                    } catch (Exception exception) {
                        urlString = "";
                    }
                }

                if (urlString != null) {
                    ArcBlue arcBlue = replyTask.arcBlue;

                    // A busy Bluetooth link leaves the reply task untouched so its state is
                    // unchanged for a later call.
                    if (arcBlue != null && (arcBlue.isDiscovering() || arcBlue.isAuthenticating() || CardTransferSession.inProgress)) {
                        return urlString;

                    } else {
                        CardDatabase cardManager = arcBlue.getCardManager();
                        if (cardManager != null) {
                            int cardState = replyTask.state;

                            switch (cardState) {
                                default:
                                    return urlString;

                                case 1:
                                    replyTask.state = 2;
                                    String payload = KeyProvider.getPayload(urlString);
                                    String hexIv = KeyProvider.getIvHex(urlString);
                                    byte[] body = Base64.decode(payload, 0);
                                    byte[] iv = Util.hexToBytes(hexIv);
                                    // Decrypts with the shared key filled in by the update step in
                                    // mode 3.
                                    byte[] payloadList = UpdationJobService.getCommKey();
                                    byte[] decrypt = CipherUtil.decrypt(payloadList, body, iv, "/ISO10126Padding");
                                    byte[] checksum = CipherUtil.hash(decrypt);
                                    String checksumStr = KeyProvider.getChecksum(urlString);
                                    byte[] status = Util.hexToBytes(checksumStr);
                                    // The hash of the decrypted text must equal the hex checksum
                                    // sent with the response; on mismatch the task is set to state
                                    // 3 and finished without removing cards.
                                    if (!Arrays.equals(checksum, status)) {
                                        replyTask.setStatus(2);

                                        replyTask.state = 3;
                                        replyTask.finish();
                                        return urlString;

                                    } else {
                                        String payloadStr = "";
                                        try {
                                            payloadStr = new String(decrypt, "US-ASCII");
                                        } catch (UnsupportedEncodingException unsupportedEncodingException) {
                                        }

                                        int statusCode = KeyProvider.getStatusCode(payloadStr);
                                        if (statusCode != 0) {
                                            replyTask.finish();
                                            return urlString;

                                        } else {

                                            ArrayList foundUUIDs = null;
                                            try {
                                                JSONObject object4 = new JSONObject(payloadStr);
                                                JSONArray jSONArray = object4.getJSONArray("UUIDList");

                                                // UUIDList entries are objects keyed by their
                                                // 1-based position, for example
                                                // [{"1":"a"},{"2":"b"}] gives a and b.
                                                int i = 1;

                                                if (jSONArray.length() != 0) {
                                                    foundUUIDs = new ArrayList();

                                                    while (i <= jSONArray.length()) {
                                                        String number = "" + i;
                                                        foundUUIDs.add(jSONArray.getJSONObject(i - 1).getString(number));
                                                        ++i;
                                                    }
                                                }
                                            } catch (Exception exception2) {
                                                exception2.printStackTrace();
                                            }

                                            // An empty list, missing field or parse error leaves
                                            // the list null, which finishes the task without
                                            // removing cards.
                                            replyTask.uuidList = foundUUIDs;
                                            if (foundUUIDs == null) {
                                                replyTask.finish();
                                                return urlString;

                                            } else {

                                                Iterator iterator = foundUUIDs.iterator();

                                                while (iterator.hasNext()) {
                                                    String uuid2 = (String) iterator.next();
                                                    cardManager.removeCardByUuid(uuid2);
                                                }

                                                replyTask.setStatus(2);
                                                replyTask.state = 3;
                                                return urlString;

                                            }

                                        }
                                    }
                                // State 3 clears the stored session and finishes the reply task.
                                case 3:
                                    replyTask.state = 4;
                                    Context replyContext = replyTask.context;
                                    AtomicHelper.clearSession(replyContext);
                                    replyTask.finish();
                            }
                        }
                        return urlString;
                    }
                } else {
                    ReplyTask retryTask = (ReplyTask) this.owner;
                    // Only pending state 2 is retried: every 3000 ms while the count stays below
                    // 5, so at most four delayed retries before the count resets and the session
                    // is cleared.
                    if (retryTask.pendingState == 2) {
                        retryTask.retryCount++;
                        if (retryTask.retryCount < 5) {
                            Handler handler = retryTask.handler;
                            long delayMillis = 3000L;
                            Runnable runnable = retryTask.retryRunnable;
                            handler.postDelayed(runnable, delayMillis);
                            return null;
                        }

                        retryTask.retryCount = 0;
                        retryTask.pendingState = 0;
                        Context context = retryTask.context;
                        AtomicHelper.clearSession(context);
                        retryTask.finish();
                    }
                    retryTask.finish();
                    return urlString;

                }
            }

            // List step. Updates the transferable flag of each listed card from a response
            // decrypted with the shared key.
            case 5: {
                String urlString5 = "";

                ListTask listTask = (ListTask) this.owner;

                if (!this.isCancelled() && urls != null && urls.length > 0) {

                    String urlValue = urls[0];
                    try {
                        // fetchUrl returns null on a non-200 reply or an error, which takes the
                        // else branch below and finishes the task.
                        String response5 = fetchUrl(new URL(urlValue));
                        urlString5 = response5;

                    } catch (Exception exception) {
                        urlString5 = "";
                    }
                }

                if (urlString5 != null) {

                    ArcBlue arcBlue = listTask.arcBlue;

                    if (arcBlue != null && (arcBlue.isDiscovering() || arcBlue.isAuthenticating() || CardTransferSession.inProgress)) {
                        return urlString5;

                    } else {

                        CardDatabase card = arcBlue.getCardManager();

                        if (card != null) {

                            String payload = KeyProvider.getPayload(urlString5);
                            String hexIv = KeyProvider.getIvHex(urlString5);
                            byte[] body = Base64.decode(payload, 0);
                            byte[] iv = Util.hexToBytes(hexIv);
                            byte[] payloadList = UpdationJobService.getCommKey();
                            byte[] decrypt = CipherUtil.decrypt(payloadList, body, iv, "/ISO10126Padding");
                            byte[] checksum = CipherUtil.hash(decrypt);
                            String check = KeyProvider.getChecksum(urlString5);
                            byte[] status = Util.hexToBytes(check);
                            // On checksum mismatch the task finishes with no database change.
                            if (!Arrays.equals(checksum, status)) {

                                ((ListTask) this.owner).finish();
                                return urlString5;
                            }

                            String payloadStr = "";
                            try {
                                payloadStr = new String(decrypt, "US-ASCII");
                            } catch (UnsupportedEncodingException unsupportedEncodingException) {
                            }

                            int statusCode = KeyProvider.getStatusCode(payloadStr);
                            if (statusCode != 0) {

                                ((ListTask) this.owner).finish();

                            } else {
                                ArrayList uuidList = null;

                                try {

                                    JSONObject object4 = new JSONObject(payloadStr);

                                    JSONArray jSONArray = object4.getJSONArray("UUIDList");

                                    if (jSONArray.length() == 0) {
                                        uuidList = null;

                                    } else {
                                        uuidList = new ArrayList();
                                        // In this response entries are keyed by 0-based index and
                                        // hold a pair of uuid and flag, for example
                                        // [{"0":["a",true]},{"1":["b",false]}].
                                        int i = 1;

                                        try {
                                            while (i <= jSONArray.length()) {
                                                int i2 = i - 1;

                                                String uuid = jSONArray.getJSONObject(i2).getJSONArray("" + i2)
                                                        .getString(0);

                                                uuidList.add(uuid);
                                                ++i;
                                            }

                                        } catch (Exception exception) {
                                            exception.printStackTrace();
                                        }
                                    }

                                } catch (Exception exception2) {
                                    exception2.printStackTrace();
                                }

                                ((ListTask) this.owner).uuids = uuidList;
                                if (uuidList == null) {

                                    ((ListTask) this.owner).finish();

                                } else {
                                    // The flag array is sized from the uuid list, so each row
                                    // index i pairs uuids[i] with the flag read from the same
                                    // entry.
                                    boolean[] isTransferableList = new boolean[uuidList.size()];
                                    try {

                                        JSONObject object5 = new JSONObject(payloadStr);

                                        JSONArray jSONArray1 = object5.getJSONArray("UUIDList");

                                        if (jSONArray1.length() == 0) {
                                            isTransferableList = null;

                                        } else {

                                            int i = 1;
                                            while (i <= jSONArray1.length()) {
                                                int i2 = i - 1;
                                                isTransferableList[i2] = jSONArray1.getJSONObject(i2).getJSONArray("" + i2)
                                                        .getBoolean(1);
                                                ++i;
                                            }
                                        }

                                    } catch (Exception exception3) {
                                        exception3.printStackTrace();
                                    }

                                    List uuids = ((ListTask) this.owner).uuids;
                                    SQLiteDatabase db = card.openDatabase();
                                    if (db != null) {

                                        try {
                                            for (int i = 0; i < uuids.size(); ++i) {
                                                ContentValues contentValues = new ContentValues();
                                                // Flags are stored as 1 or 0 in the transferable
                                                // column, matched on the card's uuid.
                                                contentValues.put(CardDatabase.transferableColumn, isTransferableList[i] ? 1 : 0);
                                                db.update(CardDatabase.tableName, contentValues, CardDatabase.uuidColumn + " = ?", new String[]{(String) uuids.get(i)});
                                            }

                                        } catch (Exception exception) {

                                        } finally {
                                            // The database is closed and the cached cards dropped
                                            // even if an update fails, so the next read reloads
                                            // from storage.
                                            card.closeDatabase(db);
                                            card.dirty = true;
                                            card.cachedCards = null;

                                        }
                                    }

                                    // The session is cleared only on a successful parse of a
                                    // non-empty list.
                                    ListTask finishedTask = (ListTask) this.owner;
                                    Context bgST = finishedTask.context;
                                    AtomicHelper.clearSession(bgST);
                                    finishedTask.finish();
                                }
                            }
                        } else {
                            return urlString5;
                        }
                    }
                } else {
                    ListTask listTask2 = (ListTask) this.owner;

                    listTask2.finish();
                }
                return urlString5;
            }

            // Sync step for mode 6. Phase 1 derives the key and checks the first response, moving
            // to phase 3; phase 3 removes cards and moves to 4. Other phases do nothing.
            default: {
                String urlString6 = "";

                SyncTask syncTask = (SyncTask) this.owner;

                if (!this.isCancelled() && urls != null && urls.length > 0) {

                    String urlValue = urls[0];

                    syncTask.pendingStatus = Integer.valueOf(urls[1]);

                    try {

                        String response = fetchUrl(new URL(urlValue));
                        urlString6 = response;

                    } catch (Exception exception) {
                        urlString6 = "";
                    }
                }

                if (urlString6 != null) {
                    ArcBlue arcBlue6 = syncTask.arcBlue;
                    if (arcBlue6 != null && (arcBlue6.isDiscovering() || arcBlue6.isAuthenticating() || CardTransferSession.inProgress)) {
                        return urlString6;

                    } else {
                        // The card database is taken from the Bluetooth manager once and then kept
                        // on the sync task.
                        if (syncTask.cardDb == null) {
                            syncTask.cardDb = arcBlue6.getCardManager();
                        }

                        int syncTaskPhase = syncTask.phase;
                        byte[] key_gen = syncTask.key;
                        Context context = syncTask.context;

                        switch (syncTaskPhase) {
                            default:
                                break;

                            case 1: {
                                syncTask.phase = 2;

                                String keyHex = KeyProvider.getKeyHex(urlString6);

                                byte[] keyslot = syncTask.keyProvider.deriveKey(Util.hexToBytes(keyHex));
                                byte[] deviceKey = CipherUtil.hash(keyslot);

                                // The first 16 bytes of the hash fill the task's own key buffer,
                                // which phase 3 reuses to decrypt its response.
                                System.arraycopy(deviceKey, 0, key_gen, 0, 16);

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
                                    syncTask.setStatus(2);
                                    syncTask.phase = 3;
                                    syncTask.finish();

                                    // Error code 10 is reported for a checksum mismatch.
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

                                        syncTask.setStatus(2);
                                        syncTask.phase = 3;
                                    }
                                }
                                break;
                            }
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

                                        // Removes every uuid the sync task holds before the
                                        // optional forced delete below.
                                        for (int i = 0; i < syncTask.uuids.size(); ++i) {
                                            String uuid = (String) syncTask.uuids.get(i);
                                            syncTask.cardDb.removeCardByUuid(uuid);
                                        }

                                        // A forced sync with a matching card also deletes the card
                                        // named by Vcard.CONF_NAME and writes the database to
                                        // file.
                                        if (syncTask.findCardIndex() != -1 && syncTask.forceSync) {
                                            CardDatabase cardDb = syncTask.cardDb;
                                            cardDb.dirty = true;
                                            cardDb.deleteCard(Vcard.CONF_NAME);

                                            cardDb.syncToFile();

                                        }

                                        syncTask.finish();
                                        // A negative result code schedules a ReplyRunnable on the
                                        // main thread after 1 ms.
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
                    int pendingStatus = syncTask.pendingStatus;
                    Context context = syncTask.context;

                    // Only pending status 2 is retried, every 3000 ms while the count stays below
                    // 5; error 11 is reported when the fetch gave no response.
                    if (pendingStatus == 2) {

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

                    ErrorReporter.report(context, 11);
                    syncTask.finish();
                }

                return urlString6;
            }
        }
    }

    public final void publishProgress(Integer... progress) {

        switch (mode) {
            case 3:
            case 4:
            case 5:
                return;

            default:
                super.onProgressUpdate((Object[]) progress);
                return;

        }

    }

    public final void notifyFinished() {

        switch (this.mode) {

            case 3:
            case 4:
            case 5:
                return;

            default:
                super.onPostExecute((Object) null);

        }
    }

    /**
     * Mode 2 ends with no callback; modes 3 to 6 go through notifyFinished, which only reaches the
     * default handler for mode 6.
     */
    @Override
    public final void onPostExecute(Object result) {

        switch (mode) {
            case 0:
                TaskResult object1 = (TaskResult) result;
                super.onPostExecute(object1);

                break;

            case 2:
                break;

            case 3:
                this.notifyFinished();

                break;

            case 4:
                this.notifyFinished();

                break;

            case 5:
                this.notifyFinished();

                break;

            case 6:
                this.notifyFinished();
                break;

            default:
                super.onPostExecute(result);
        }
    }

    /**
     * Modes 3 to 6 need no setup before the background step runs.
     */
    @Override
    public final void onPreExecute() {

        switch (mode) {
            case 3:
            case 4:
            case 5:
                return;
            case 6:
                return;

            default:
                super.onPreExecute();
        }
    }

    /**
     * Reads at most 100000 characters; longer bodies are cut off at that length.
     */
    public final String readStream(InputStream inputStream) throws IOException {

        switch (this.mode) {

            case 5:

                InputStreamReader reader5 = new InputStreamReader(inputStream, StandardCharsets.UTF_8);

                char[] charArray5 = new char[100000];
                int total5 = 0;
                // The loop adds each read count before the next read, and stops once the buffer is
                // full or read returns -1, which is never added.
                for (int count5 = 0; total5 < 100000 && count5 != -1; count5 = reader5.read(charArray5, total5, 100000 - total5)) {
                    total5 += count5;
                }

                if (total5 != -1) {
                    int length5 = Math.min(total5, 100000);

                    return String.valueOf(charArray5, 0, length5);
                }
                return null;

            default:
                InputStreamReader reader = new InputStreamReader(inputStream, "UTF-8");

                char[] charArray = new char[100000];
                int total = 0;
                for (int count = 0; total < 100000 && count != -1; count = reader.read(charArray, total, 100000 - total)) {
                    total += count;
                }
                if (total != -1) {
                    int length = Math.min(total, 100000);

                    return new String(charArray, 0, length);
                }
                return null;
        }

    }

    /**
     * Returns the body of a 200 reply, and null for any other status or any error during the
     * request.
     */
    public final String fetchUrl(URL url) throws IOException {

        switch (this.mode) {

            case 5: {
                InputStream inputStream = null;
                String string = null;
                HttpURLConnection con;

                if (url.getProtocol().toLowerCase().equals("https")) {

                    con = (HttpsURLConnection) url.openConnection();
                } else {

                    con = (HttpURLConnection) url.openConnection();
                }

                try {
                    // The list step allows 30 s to read and the other modes 15 s; both allow 15 s
                    // to connect.
                    con.setReadTimeout(30000);
                    con.setConnectTimeout(15000);
                    con.setRequestMethod("GET");
                    con.setDoInput(true);
                    con.connect();

                    if (con.getResponseCode() == 200) {

                        inputStream = con.getInputStream();

                        if (inputStream != null) {
                            string = this.readStream(inputStream);
                        }
                    }

                } catch (Exception exception) {
                    exception.printStackTrace();
                } finally {
                    // The stream and connection are released on every path, including errors.
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    con.disconnect();
                }
                return string;
            }

            default: {
                InputStream inputStream = null;
                String string = null;
                HttpURLConnection con2;

                if (url.getProtocol().toLowerCase().equals("https")) {

                    con2 = (HttpsURLConnection) url.openConnection();
                } else {

                    con2 = (HttpURLConnection) url.openConnection();
                }

                try {
                    con2.setReadTimeout(15000);
                    con2.setConnectTimeout(15000);
                    con2.setRequestMethod("GET");
                    con2.setDoInput(true);
                    con2.connect();

                    int responseCode = con2.getResponseCode();
                    if (responseCode == 200) {

                        inputStream = con2.getInputStream();

                        if (inputStream != null) {
                            string = this.readStream(inputStream);
                        }
                    }

                } catch (Exception exception) {
                    exception.printStackTrace();
                } finally {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    con2.disconnect();
                }
                return string;
            }
        }
    }

    /**
     * Modes 3 to 6 route progress through publishProgress, which only passes it on for modes other
     * than 3, 4 and 5.
     */
    @Override
    public final void onProgressUpdate(Object[] progress) {

        switch (this.mode) {

            case 3:

                this.publishProgress((Integer[]) progress);

                break;

            case 4:

                this.publishProgress((Integer[]) progress);

                break;

            case 5:

                this.publishProgress((Integer[]) progress);

                break;

            case 6:

                this.publishProgress((Integer[]) progress);
                return;

            default:
                super.onProgressUpdate(progress);

        }

    }
}

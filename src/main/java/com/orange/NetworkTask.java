/*
 * Runs the network steps of card synchronisation as an AsyncTask, with mode 3 serving an
 * UpdationJobService, mode 4 a ReplyTask and mode 5 a ListTask, and any other mode running its
 * owner as a Runnable. Each step performs a GET, stops if the BLE helper is busy, decrypts the
 * response with a 16-byte communication key and checks its status code before changing the card
 * database. Mode 3 derives that key into UpdationJobService.COMM_KEY and then decides whether to
 * start a ReplyTask or a ListTask. Modes 4 and 5 decrypt with UpdationJobService.getCommKey().
 * fetchUrl and readStream do the HTTP work with fixed timeouts and a 100000-character cap, and the
 * lifecycle overrides skip AsyncTask's defaults for modes 3 to 6.
 */
package com.orange;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Base64;


import com.evrivo.developmentkit.ArcBlue;
import com.evrivo.developmentkit.UpdationJobService;
import com.evrivo.developmentkit.Util;
import com.evrivo.developmentkit.Vcard;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import net.sqlcipher.database.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every override switches on mode. The typed constructors pick mode 3, 4 or 5 from the owner's
 * type, but the generic one accepts any pairing.
 */
public final class NetworkTask extends AsyncTask {

    /**
     * The object whose fields each mode reads and writes, such as the ReplyTask state, the
     * ListTask uuids or the service flags. It is set once.
     */
    public final Object owner;

    // selects which owner type this task works for and which body runs
    public int mode;

    /**
     * No check ties mode to owner. A mismatch only shows up as a ClassCastException when the
     * mode's body runs.
     */
    public NetworkTask(Object o, int i10) {
        super();
        this.mode = i10;
        this.owner = o;
    }

    /**
     * A ReplyTask runs the revoke reply state machine, mode 4.
     */
    public NetworkTask(ReplyTask owner) {
        this(owner, 4);
    }

    /**
     * A ListTask runs the transferable flag update, mode 5.
     */
    public NetworkTask(ListTask owner) {
        this(owner, 5);
    }


    /**
     * An UpdationJobService runs the key exchange and dispatch step, mode 3.
     */
    public NetworkTask(UpdationJobService owner) {
        this(owner, 3);
    }

    /**
     * Modes 3 to 6 skip AsyncTask's default cancellation hook, while other modes defer to it.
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

    /**
     * Only mode 2 skips the default here. For other modes AsyncTask's onCancelled(Object) calls
     * the no-argument onCancelled, which goes back through the switch above.
     */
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
     * Modes 3 to 5 expect URL strings; any other mode runs its owner as a Runnable.
     */
    @Override
    public final Object doInBackground(Object[] params) {

        // Modes 3 to 5 cast params to String[], so executing with any other array type fails here.
        switch (mode) {

            case 3:
                return processRequest((String[]) params);

            case 4:
                return processRequest((String[]) params);

            case 5:
                return processRequest((String[]) params);

            default:
                // Any other mode requires owner to implement Runnable, and runs it through
                // ErrorReporter.runSafely.
                ErrorReporter.runSafely((Runnable) this.owner);
                return null;
        }
    }

    /**
     * Runs the network step for modes 3 to 5. Each branch fetches urls[0], and mode 4 also reads a
     * state value from urls[1], so callers must pass both strings.
     */
    public final String processRequest(String... urls) {

        switch (mode) {

            // Mode 3 returns the raw response in every branch. Its effects are on the service, the
            // card database and the notifications.
            case 3: {
                String result4 = "";

                UpdationJobService updationJobService = (UpdationJobService) this.owner;

                // When the task is cancelled or no URL is given, the result stays "", so the
                // parsing below still runs.
                if (!this.isCancelled() && urls != null && urls.length > 0) {
                    String urlString4 = urls[0];

                    try {
                        // Any exception from httpGet becomes "". The null branch at the end, which
                        // notifies done, is reached only when httpGet itself returns null.
                        String response = Util.httpGet(new URL(urlString4));
                        result4 = response;
                    } catch (Exception exception) {

                        result4 = "";

                    }
                }
                if (result4 != null) {

                    // The body runs when there is no BLE helper, or when it is neither discovering
                    // nor authenticating and no card transfer is in progress. A busy helper leads
                    // to notifyError further down.
                    if (updationJobService._bluUtils == null || !updationJobService._bluUtils.isDiscovering() && !updationJobService._bluUtils.isAuthenticating() && !CardTransferSession.inProgress) {
                        // Without a BLE helper or a card manager, the step reports an error and
                        // stops before any key work.
                        if (updationJobService._bluUtils == null || updationJobService._bluUtils.getCardManager() == null) {

                            ServiceNotifier.notifyError(updationJobService._self);
                            return result4;
                        } else {
                            // Takes the server's hex public key, computes the shared secret,
                            // hashes it with SHA-256 and copies the first 16 bytes into the static
                            // COMM_KEY array in place. The array must hold at least 16 bytes.
                            String hexKey = AppSettings.getPublicKey(result4);
                            byte[] keyslot = updationJobService.random.computeSharedSecret(Util.hexToBytes(hexKey));
                            byte[] deviceKey = CryptoUtil.sha256(keyslot);
                            byte[] commKey = UpdationJobService.COMM_KEY;
                            System.arraycopy(deviceKey, 0, commKey, 0, 16);
                            String payload = AppSettings.getEncryptedData(result4);
                            String hexIv = AppSettings.getIv(result4);
                            byte[] body = Base64.decode(payload, 0);
                            byte[] iv = Util.hexToBytes(hexIv);

                            byte[] payloadList = CryptoUtil.decryptCbc(commKey, body, iv, "/ISO10126Padding");
                            String payloadStr = "";
                            try {
                                payloadStr = new String(payloadList, "US-ASCII");
                            } catch (UnsupportedEncodingException e) {
                            }
                            // The status code chooses among the branches below. IsTransfer and the
                            // server time are handled first, whatever the status.
                            int statusCode = AppSettings.getStatusCode(payloadStr);
                            String isTransfer = "";
                            // A missing IsTransfer key or invalid JSON leaves "", which gives
                            // transferFlag 7. Since 7 is not 1, revokePending is not set. A
                            // non-numeric string makes Integer.valueOf throw out of the method.
                            try {
                                JSONObject object4 = new JSONObject(payloadStr);
                                isTransfer = object4.getString("IsTransfer");
                            } catch (Exception exception8) {
                                exception8.printStackTrace();
                            }

                            int transferFlag;
                            if (isTransfer != null && !isTransfer.equals("")) {
                                transferFlag = Integer.valueOf(isTransfer);
                            } else {
                                transferFlag = 7;
                            }

                            String syncTime = AppSettings.parseTime(payloadStr);
                            // The server time is saved only when it is present and not empty.
                            // apply writes it asynchronously.
                            if (syncTime != null && !syncTime.isEmpty()) {
                                Context ctx = updationJobService._self;

                                SharedPreferences prefs = ctx.getSharedPreferences(InstallTimeStore.PREFS_NAME, Context.MODE_PRIVATE);
                                final SharedPreferences.Editor editor = prefs.edit();
                                editor.putString(InstallTimeStore.KEY_SERVER_TIME, syncTime);
                                editor.apply();
                            }

                            // Each visitor card in state 0 whose begin time, measured against
                            // syncTime, is already negative gets setCardState with its conf name.
                            CardDatabase cardDatabase = CardDatabase.getInstance(updationJobService._self);

                            ArrayList arrayList = cardDatabase.getCardsCopy(false);

                            for (int index = 0; index < arrayList.size(); index++) {
                                Vcard vcard = (Vcard) arrayList.get(index);
                                if (vcard.isVisitor() && vcard.getState() == 0 && vcard.getTimeToBegin(syncTime) < 0) {
                                    cardDatabase.setCardState(vcard.getConfName());
                                }
                            }

                            // This sets the service's own isCancelled field, not AsyncTask's
                            // isCancelled(). Below, it selects the ReplyTask path.
                            if (statusCode == 0) {
                                updationJobService.isCancelled = true;
                            } else if (statusCode == 22) {

                                String originatingServerID = updationJobService.serverServer;
                                CardDatabase cardDatabase2 = updationJobService._bluUtils.getCardManager();
                                SQLiteDatabase sQLiteDatabase = cardDatabase2.openDatabase();
                                if (sQLiteDatabase != null) {
                                    String str4 = SqlUtil.appendAll(new StringBuilder().append(CardDatabase.typeColumn).append(" = ? AND "), CardDatabase.originatingServerColumn, " = ?");

                                    String[] strArray = new String[]{String.valueOf(3), originatingServerID};
                                    sQLiteDatabase.delete(CardDatabase.tableName, str4, strArray);
                                    cardDatabase2.closeDatabase(sQLiteDatabase);
                                    cardDatabase2.cachedCards = null;
                                }

                                Context bgSRL = updationJobService._self;
                                ServiceNotifier.notifyDone(bgSRL);
                                return result4;
                            }

                            if (transferFlag == 1) {
                                updationJobService.revokePending = true;
                            }

                            // With neither flag set the service reports done. For example, status
                            // 5 with IsTransfer "0" sets neither flag.
                            if (!updationJobService.isCancelled && !updationJobService.revokePending) {
                                Context bgSRL2 = updationJobService._self;
                                ServiceNotifier.notifyDone(bgSRL2);
                                return result4;
                            } else {
                                ArrayList doneList = updationJobService.temporaryLog;
                                // Status 0 takes precedence. Status 0 with IsTransfer "1" sets
                                // both flags and starts the ReplyTask, but clears only
                                // isCancelled, so revokePending stays true for a later run.
                                if (updationJobService.isCancelled) {
                                    updationJobService.isCancelled = false;
                                    Context bgSRL = updationJobService._self;
                                    ArcBlue bleManager = updationJobService._bluUtils;
                                    String str = updationJobService.serverServer;
                                    // The ReplyTask shares the service's temporaryLog list. Its
                                    // state is set to 1 after sendRequest(1) returns.
                                    ReplyTask replyTask = new ReplyTask(bleManager, bgSRL, str, doneList);
                                    replyTask.sendRequest(1);
                                    replyTask.state = 1;
                                } else {
                                    // The transfer-only case clears revokePending before it starts
                                    // a ListTask with the same log list.
                                    updationJobService.revokePending = false;
                                    Context bgSRL = updationJobService._self;
                                    ArcBlue bleManager2 = updationJobService._bluUtils;
                                    String str = updationJobService.serverServer;
                                    new ListTask(bleManager2, bgSRL, str, doneList).start();
                                    return result4;
                                }
                                return result4;
                            }
                        }
                    } else {
                        Context bgSRL = updationJobService._self;
                        ServiceNotifier.notifyError(bgSRL);
                        return result4;
                    }
                } else {
                    // A null response reports done rather than an error.
                    Context bgSRL = ((UpdationJobService) this.owner)._self;
                    ServiceNotifier.notifyDone(bgSRL);
                    return result4;
                }
            }

            case 4: {
                // Mode 4 is a state machine. State 1 removes the revoked UUIDs, and state 3 clears
                // the session.
                String urlString = "";

                ReplyTask replyTask = (ReplyTask) this.owner;

                if (!this.isCancelled() && urls != null && urls.length > 0) {
                    String urlValue = urls[0];

                    // The stage is parsed from urls[1] outside the try block, so a call with a
                    // single string throws.
                    replyTask.stage = Integer.valueOf(urls[1]);
                    try {
                        urlString = Util.httpGet(new URL(urlValue));
                    } catch (Exception exception) {
                        urlString = "";
                    }
                }

                if (urlString != null) {
                    ArcBlue arcBlue = replyTask.arcBlue;

                    // While the BLE helper is busy, the response is returned with the state
                    // unchanged, so the next run repeats the same state.
                    if (arcBlue != null && (arcBlue.isDiscovering() || arcBlue.isAuthenticating() || CardTransferSession.inProgress)) {
                        return urlString;

                    } else {
                        // Without a card manager, the method returns and the state does not
                        // change.
                        CardDatabase cardManager = arcBlue == null ? null : arcBlue.getCardManager();
                        if (cardManager != null) {
                            int cardState = replyTask.state;

                            switch (cardState) {
                                default:
                                    return urlString;

                                case 1:
                                    // The state moves to 2 before verification. A checksum
                                    // mismatch still sends request 2 and jumps to state 3.
                                    replyTask.state = 2;
                                    String payload = AppSettings.getEncryptedData(urlString);
                                    String hexIv = AppSettings.getIv(urlString);
                                    byte[] body = Base64.decode(payload, 0);
                                    byte[] iv = Util.hexToBytes(hexIv);
                                    byte[] payloadList = UpdationJobService.getCommKey();
                                    // The body is decrypted with the key that mode 3 derived. The
                                    // SHA-256 of the plaintext must equal the hex DataHash from
                                    // the response.
                                    byte[] decrypt = CryptoUtil.decryptCbc(payloadList, body, iv, "/ISO10126Padding");
                                    byte[] checksum = CryptoUtil.sha256(decrypt);
                                    String checksumStr = AppSettings.getDataHash(urlString);
                                    byte[] status = Util.hexToBytes(checksumStr);
                                    if (!Arrays.equals(checksum, status)) {
                                        replyTask.sendRequest(2);

                                        replyTask.state = 3;
                                        replyTask.postDelayedCallback();
                                        return urlString;

                                    } else {
                                        String payloadStr = "";
                                        try {
                                            payloadStr = new String(decrypt, "US-ASCII");
                                        } catch (UnsupportedEncodingException unsupportedEncodingException) {
                                        }

                                        int statusCode = AppSettings.getStatusCode(payloadStr);
                                        // A nonzero status only fires the delayed callback, and
                                        // the state stays at 2.
                                        if (statusCode != 0) {
                                            replyTask.postDelayedCallback();
                                            return urlString;

                                        } else {

                                            ArrayList foundUUIDs = null;
                                            try {
                                                JSONObject object4 = new JSONObject(payloadStr);
                                                // Element i-1 of UUIDList is an object keyed by the
                                                // string of i. For example, [{"1":"a"},{"2":"b"}]
                                                // yields [a, b]. If an element fails to parse, the
                                                // UUIDs read before it are kept. An empty list or a
                                                // missing UUIDList leaves null.
                                                JSONArray jSONArray = object4.getJSONArray("UUIDList");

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

                                            replyTask.uuidList = foundUUIDs;
                                            // With no UUIDs, no card is removed and the state
                                            // stays at 2.
                                            if (foundUUIDs == null) {
                                                replyTask.postDelayedCallback();
                                                return urlString;

                                            } else {

                                                // Removes each listed card, then sends request 2 and
                                                // moves to state 3.
                                                Iterator iterator = foundUUIDs.iterator();

                                                while (iterator.hasNext()) {
                                                    String uuid2 = (String) iterator.next();
                                                    cardManager.removeCardByUuid(uuid2);
                                                }

                                                replyTask.sendRequest(2);
                                                replyTask.state = 3;
                                                return urlString;

                                            }

                                        }
                                    }
                                // A later run in state 3 moves to 4, clears the session and fires
                                // the callback. Every path in case 1 returns, so control never
                                // falls through into this case.
                                case 3:
                                    replyTask.state = 4;
                                    Context replyContext = replyTask.context;
                                    AtomicHelper.clearSession(replyContext);
                                    replyTask.postDelayedCallback();
                            }
                        }
                        return urlString;
                    }
                } else {
                    // This branch handles a null response. With stage 2 and attemptCount starting
                    // at 0, failures 1 to 4 repost retryAction after 3000 ms and return null. The
                    // fifth failure resets both counters and clears the session.
                    ReplyTask retryTask = (ReplyTask) this.owner;
                    if (retryTask.stage == 2) {
                        retryTask.attemptCount++;
                        if (retryTask.attemptCount < 5) {
                            Handler handler = retryTask.mainHandler;
                            long delayMillis = 3000L;
                            Runnable runnable = retryTask.retryAction;
                            handler.postDelayed(runnable, delayMillis);
                            return null;
                        }

                        retryTask.attemptCount = 0;
                        retryTask.stage = 0;
                        Context context = retryTask.context;
                        AtomicHelper.clearSession(context);
                        retryTask.postDelayedCallback();
                    }
                    // With any stage other than 2, the callback fires immediately.
                    retryTask.postDelayedCallback();
                    return urlString;

                }
            }

            // List step (mode 5). Updates the transferable flag of each listed card from a response
            // decrypted with the shared key.
            default: {
                String urlString5 = "";

                ListTask listTask = (ListTask) this.owner;

                // As in the other modes, cancellation or a missing URL leaves "" rather than null.
                if (!this.isCancelled() && urls != null && urls.length > 0) {

                    String urlValue = urls[0];
                    try {
                        // fetchUrl in mode 5 waits up to 30 s to read. It returns null for a
                        // non-200 status or for a failure it catches, and that null ends the
                        // ListTask further down.
                        String response5 = fetchUrl(new URL(urlValue));
                        urlString5 = response5;

                    } catch (Exception exception) {
                        urlString5 = "";
                    }
                }

                if (urlString5 != null) {

                    ArcBlue arcBlue = listTask.arcBlue;

                    // While the BLE helper is busy, the method returns without finishing the
                    // ListTask.
                    if (arcBlue != null && (arcBlue.isDiscovering() || arcBlue.isAuthenticating() || CardTransferSession.inProgress)) {
                        return urlString5;

                    } else {

                        CardDatabase card = arcBlue == null ? null : arcBlue.getCardManager();

                        // Without a card manager, the method returns without finishing the
                        // ListTask.
                        if (card != null) {

                            String payload = AppSettings.getEncryptedData(urlString5);
                            String hexIv = AppSettings.getIv(urlString5);
                            byte[] body = Base64.decode(payload, 0);
                            byte[] iv = Util.hexToBytes(hexIv);
                            byte[] payloadList = UpdationJobService.getCommKey();
                            byte[] decrypt = CryptoUtil.decryptCbc(payloadList, body, iv, "/ISO10126Padding");
                            byte[] checksum = CryptoUtil.sha256(decrypt);
                            String check = AppSettings.getDataHash(urlString5);
                            byte[] status = Util.hexToBytes(check);
                            // A checksum mismatch finishes the ListTask without touching any card.
                            if (!Arrays.equals(checksum, status)) {

                                ((ListTask) this.owner).finish();
                                return urlString5;
                            }

                            String payloadStr = "";
                            try {
                                payloadStr = new String(decrypt, "US-ASCII");
                            } catch (UnsupportedEncodingException unsupportedEncodingException) {
                            }

                            int statusCode = AppSettings.getStatusCode(payloadStr);
                            // A nonzero status finishes the ListTask without changes.
                            if (statusCode != 0) {

                                ((ListTask) this.owner).finish();

                            } else {
                                ArrayList uuidList = null;

                                try {

                                    JSONObject object4 = new JSONObject(payloadStr);

                                    // Element n is an object keyed by the string of n that holds
                                    // [uuid, transferable]. For example,
                                    // [{"0":["u0",true]},{"1":["u1",false]}] gives [u0, u1]. An
                                    // empty list leaves null.
                                    JSONArray jSONArray = object4.getJSONArray("UUIDList");

                                    if (jSONArray.length() == 0) {
                                        uuidList = null;

                                    } else {
                                        uuidList = new ArrayList();
                                        int i = 1;

                                        // If the inner parse fails, the UUIDs read so far are
                                        // kept. If the outer parse fails before the list is
                                        // created, uuidList stays null.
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
                                    // The flag array is sized to the UUID count and filled from
                                    // index 1 of each inner array. Entries the parse never reaches
                                    // stay false.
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
                                            // Each UUID's row gets transferable set to 1 or 0. An
                                            // exception stops the remaining updates without being
                                            // reported.
                                            for (int i = 0; i < uuids.size(); ++i) {
                                                ContentValues contentValues = new ContentValues();
                                                contentValues.put(CardDatabase.transferableColumn, isTransferableList[i] ? 1 : 0);
                                                db.update(CardDatabase.tableName, contentValues, CardDatabase.uuidColumn + " = ?", new String[]{(String) uuids.get(i)});
                                            }

                                        } catch (Exception exception) {

                                        } finally {
                                            // Runs even after a failed update, so the database is
                                            // always closed and the cache invalidated.
                                            card.closeDatabase(db);
                                            card.dirty = true;
                                            card.cachedCards = null;

                                        }
                                    }

                                    // The session is cleared and the ListTask finished even when
                                    // openDatabase returned null.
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
                    // A null response finishes the ListTask straight away.
                    ListTask listTask2 = (ListTask) this.owner;

                    listTask2.finish();
                }
                return urlString5;
            }
        }
    }

    /**
     * This overload calls onProgressUpdate directly on the calling thread. It does nothing for
     * modes 3 to 5 and calls AsyncTask's default for every other mode, 6 included.
     */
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

    /**
     * Modes 3 to 5 do nothing here. Other modes pass null to AsyncTask's default onPostExecute.
     */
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
     * Mode 2 ignores the result, and modes 3 to 6 go through notifyFinished. In mode 6 that passes
     * null in place of the result. Only other modes forward the result to the default.
     */
    @Override
    public final void onPostExecute(Object result) {

        switch (mode) {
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
     * Modes 3 to 6 do nothing before executing. Other modes run AsyncTask's default.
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
     * Reads at most 100000 characters as UTF-8 into a single buffer. count starts at 0, and each
     * read fills from offset total. The loop stops when the buffer is full or read returns -1, and
     * the -1 is never added to total. A 250000-character body returns its first 100000 characters,
     * and an empty stream returns "". The reader is not closed here; fetchUrl closes the stream.
     */
    public final String readStream(InputStream inputStream) throws IOException {

        switch (this.mode) {

            case 5:

                InputStreamReader reader5 = new InputStreamReader(inputStream, StandardCharsets.UTF_8);

                char[] charArray5 = new char[100000];
                int total5 = 0;
                for (int count5 = 0; total5 < 100000 && count5 != -1; count5 = reader5.read(charArray5, total5, 100000 - total5)) {
                    total5 += count5;
                }

                if (total5 != -1) {
                    int length5 = Math.min(total5, 100000);

                    return String.valueOf(charArray5, 0, length5);
                }
                return null;

            default:
                // Naming the charset as "UTF-8" decodes the same way as the mode 5 branch above.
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
     * Performs a GET and returns the body only for status 200, so any other code yields null.
     * Failures while connecting or reading are printed and also yield null. openConnection is
     * outside the try block, and close runs in finally, so either can still throw IOException.
     */
    public final String fetchUrl(URL url) throws IOException {

        switch (this.mode) {

            case 5: {
                InputStream inputStream = null;
                String string = null;
                HttpURLConnection con;

                // The scheme is compared in lower case, so "HTTPS" also takes the HTTPS branch.
                if (url.getProtocol().toLowerCase().equals("https")) {

                    con = (HttpsURLConnection) url.openConnection();
                } else {

                    con = (HttpURLConnection) url.openConnection();
                }

                try {
                    // Mode 5 allows 30 s to read and 15 s to connect. The default branch below
                    // allows 15 s for both.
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
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    // The connection is disconnected in finally, whatever the outcome.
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
     * Modes 3 to 6 cast the progress values to Integer[] and route them to the overload above.
     * Modes 3 to 5 stop there, while mode 6 reaches AsyncTask's default. Any other mode goes
     * straight to the default.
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

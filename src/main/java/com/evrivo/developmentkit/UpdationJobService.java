/*
 * Sends one update request per originating server of the stored cards, then finishes the job.
 * onStartJob registers this object with ServiceNotifier and hands updateRunnable to AsyncTask's
 * executor. initializeUpdationProcess reads the distinct servers into destino, and each card's
 * uuid and server into cardsByServer. It then points is_executes at the last server.
 * initiateUpdationRequest sends the request for the server at is_executes, and each
 * onPartUpdationEnded steps the index down and sends again. Servers are therefore handled from
 * last to first, and the job ends once the index drops below zero.
 */
package com.evrivo.developmentkit;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.database.Cursor;
import android.os.AsyncTask;

import com.orange.AtomicHelper;
import com.orange.CardDatabase;
import com.orange.InstallTimeStore;
import com.orange.KeyProvider;
import com.orange.ListTask;
import com.orange.MathUtil;
import com.orange.NetworkTask;
import com.orange.KeyExchange;
import com.orange.ServiceNotifier;
import com.orange.SqlUtil;
import com.orange.TaskRunnable2;
import com.orange.UpdationListener;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public final class UpdationJobService extends JobService implements UpdationListener{
    public static final String REQUEST_PREFIX;
    public static final String UPDATE_REQUEST_PART;
    /**
     * A 16-byte array created at class load. getCommKey returns this same array, so changes made
     * through it are visible to every caller.
     */
    public static final byte[] COMM_KEY;
    /**
     * Replaced with a new KeyExchange for each server's request.
     */
    public KeyExchange random;
    public UpdationJobService _self;
    public ArcBlue _bluUtils;
    /**
     * The server of the request in flight. onRevokeCheckEnded passes it to ListTask.
     */
    public String serverServer;
    /**
     * Distinct originating servers indexed by is_executes. When it is null,
     * initiateUpdationRequest returns without sending.
     */
    public ArrayList<String> destino;
    /**
     * Each entry is a two-element list: card uuid at position 0, originating server at position 1.
     */
    public ArrayList<List<String>> cardsByServer;
    public JobParameters jobParameters;
    /**
     * Starts at destino.size() - 1. onPartUpdationEnded decrements it, and it ends at -1.
     */
    public int is_executes = 0;
    public boolean isRunning = false;
    public boolean isCancelled = false;
    /**
     * Read and cleared by onRevokeCheckEnded, which then starts a ListTask instead of reporting
     * the check as finished.
     */
    public boolean revokePending = false;
    /**
     * The uuids for the current server, rebuilt by each initiateUpdationRequest and passed on to
     * ListTask.
     */
    public final ArrayList<String> temporaryLog = new ArrayList<>();
    public final TaskRunnable2 updateRunnable = new TaskRunnable2(this, 14);

    static {
        // Each string is assembled from positions in the shared character table.
        int[] indices = new int[100];
        // Uses the same eight calls as OnlineWorkerForScode.REQUEST_PREFIX, giving the same
        // prefix.
        char[] table = Util.buildAlphabet();
        indices[0] = MathUtil.charIndex(60, 8, 1);
        indices[1] = MathUtil.charIndex(24, 11, 1);
        indices[2] = MathUtil.charIndex(24, 11, 1);
        indices[3] = MathUtil.charIndex(14, 10, 1);
        indices[4] = Util.getConstantValue(102) * 11;
        indices[5] = MathUtil.charIndex(20, 17, 3);
        indices[6] = MathUtil.charIndex(31, 18, 4);
        indices[7] = MathUtil.charIndex(31, 18, 4);
        StringBuilder builder = new StringBuilder(100);
        for (int i = 0; i < 8; i++) {
            builder.append(table[indices[i]]);
        }
        REQUEST_PREFIX = builder.toString();
        int[] indices1 = new int[100];
        char[] table1 = Util.buildAlphabet();
        // Slots 0 to 7 repeat the opening calls of the request parts in OnlineWorkerForScode, so
        // all three parts begin alike.
        indices1[0] = MathUtil.charIndex(31, 18, 4);
        indices1[1] = MathUtil.charIndex(99, 6, 2);
        indices1[2] = MathUtil.charIndex(14, 10, 1);
        indices1[3] = MathUtil.charIndex(94, 8, 2);
        indices1[4] = MathUtil.charIndex(31, 18, 4);
        indices1[5] = MathUtil.charIndex(42, 4, 2);
        indices1[6] = MathUtil.charIndex(30, 1, -1);
        indices1[7] = MathUtil.charIndex(60, 2, 2);
        indices1[8] = MathUtil.charIndex(16, 4, 1);
        indices1[9] = MathUtil.charIndex(140, 7, 2);
        indices1[10] = MathUtil.charIndex(87, 12, -1);
        indices1[11] = Util.getConstantValue(42) * 10;
        indices1[12] = Util.getConstantValue(18) * 9;
        indices1[13] = MathUtil.charIndex(140, 7, 2);
        indices1[14] = MathUtil.charIndex(36, 1, -2);
        indices1[15] = MathUtil.charIndex(99, 6, 2);
        indices1[16] = MathUtil.charIndex(109, 11, -1);
        indices1[17] = MathUtil.charIndex(100, 7, 1);
        indices1[18] = Util.getConstantValue(102) * 11;
        indices1[19] = MathUtil.charIndex(31, 18, 4);
        indices1[20] = MathUtil.charIndex(16, 4, 1);
        indices1[21] = MathUtil.charIndex(140, 7, 2);
        indices1[22] = MathUtil.charIndex(87, 12, -1);
        indices1[23] = Util.getConstantValue(42) * 10;
        indices1[24] = Util.getConstantValue(18) * 9;
        indices1[25] = MathUtil.charIndex(140, 7, 2);
        indices1[26] = MathUtil.charIndex(42, 4, 2);
        indices1[27] = MathUtil.charIndex(30, 1, -1);
        indices1[28] = MathUtil.charIndex(60, 2, 2);
        indices1[29] = Util.getConstantValue(52) + 1;
        indices1[30] = MathUtil.charIndex(94, 8, 2);
        indices1[31] = MathUtil.charIndex(109, 11, -1);
        indices1[32] = Util.getConstantValue(102) * 11;
        indices1[33] = MathUtil.charIndex(24, 11, 1);
        indices1[34] = MathUtil.charIndex(31, 18, 4);
        indices1[35] = MathUtil.charIndex(30, 14, 1);
        indices1[36] = MathUtil.shiftedIndex(26, 8, 1);
        indices1[37] = MathUtil.charIndex(94, 8, 2);
        indices1[38] = MathUtil.shiftedIndex(109, 11, 1);
        indices1[39] = Util.getConstantValue(102) * 11;
        indices1[40] = MathUtil.charIndex(24, 11, 1);
        indices1[41] = MathUtil.shiftedIndex(36, 1, 2);
        indices1[42] = MathUtil.charIndex(94, 9, 1);
        indices1[43] = MathUtil.charIndex(94, 8, 2);
        indices1[44] = MathUtil.charIndex(140, 7, 2);
        indices1[45] = MathUtil.shiftedIndex(72, 10, 1);
        indices1[46] = MathUtil.charIndex(24, 11, 1);
        indices1[47] = MathUtil.charIndex(16, 3, 3);
        indices1[48] = MathUtil.charIndex(99, 6, 2);
        indices1[49] = Util.getConstantValue(100) * 7;
        indices1[50] = Util.getConstantValue(18) * 9;
        indices1[51] = MathUtil.charIndex(140, 7, 2);
        indices1[52] = MathUtil.charIndex(24, 11, 1);
        indices1[53] = MathUtil.charIndex(54, 18, 2);
        StringBuilder builder1 = new StringBuilder(100);
        // The bound is 54, matching slots 0 to 53 filled above.
        for (int i = 0; i < 54; i++) {
            builder1.append(table1[indices1[i]]);
        }
        UPDATE_REQUEST_PART = builder1.toString();
        COMM_KEY = new byte[16];
    }

    public static byte[] getCommKey() {
        return COMM_KEY;
    }

    @Override
    public void onCompleteUpdationEnded() {
        // The listener is cleared only when _bluUtils is set, mirroring onStartJob, which
        // registers it only in that case.
        if (_bluUtils != null && ServiceNotifier.listener != null) {
            ServiceNotifier.listener = null;
        }
        ArcBlue.isUpdating = false;
        AtomicHelper.scheduleNext(_self);
    }
    @Override
    public void onPartUpdationEnded() {
        // Example with three servers: the index starts at 2. Replies take it to 1 and then 0, each
        // sending another request. The reply after index 0 takes it to -1, which notifies
        // completion, drops both lists and ends the job without asking for a reschedule.
        is_executes--;
        if (is_executes >= 0) {
            initiateUpdationRequest();
        } else {
            ServiceNotifier.notifyUpdationFinished(_self);
            destino = null;
            cardsByServer = null;
            jobFinished(jobParameters, false);
        }
    }
    @Override
    public void onRevokeCheckEnded() {
        // When a revoke is pending, a list request for the current server and its uuids follows.
        // Otherwise the check is reported finished.
        if (revokePending) {
            revokePending = false;
            new ListTask(_bluUtils, _self, serverServer, temporaryLog).start();
        } else {
            ServiceNotifier.notifyCheckFinished(_self);
        }
    }
    @Override
    public void onTransferableCheckEnded() {
        ServiceNotifier.notifyCheckFinished(_self);
    }
    /**
     * Assumes cardsByServer is set whenever destino is non-null, and that is_executes is a valid
     * index into destino.
     */
    public void initiateUpdationRequest() {
        if (destino == null) {
            return;
        }
        temporaryLog.clear();
        // Collects each uuid whose server matches the current one, skipping repeats. For example,
        // [[a,S1],[b,S2],[a,S1]] with S1 current yields [a].
        for (int i = 0; i < cardsByServer.size(); i++) {
            if (destino.get(is_executes).equals(cardsByServer.get(i).get(1)) && !temporaryLog.contains(cardsByServer.get(i).get(0))) {
                temporaryLog.add(cardsByServer.get(i).get(0));
            }
        }
        // A fresh key pair for each server. Its public key goes into the request key as hex,
        // together with the device id and the uuid count.
        random = new KeyExchange();
        serverServer = destino.get(is_executes);
        String deviceId = InstallTimeStore.getDeviceIdentifier(_self);
        String requestKey = KeyProvider.buildRequestKey(Util.bytesToHex(random.generatePublicKey()), deviceId, String.valueOf(temporaryLog.size()));
        AsyncTask task = new NetworkTask(this);
        // The URL is prefix, server, UPDATE_REQUEST_PART, then the request key. NetworkTask
        // reports back through this object.
        task.execute(new String[] { SqlUtil.appendAll(new StringBuilder().append(REQUEST_PREFIX).append(serverServer), UPDATE_REQUEST_PART, requestKey),
                "1" });
    }
    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        _self = this;
        this.jobParameters = jobParameters;
        _bluUtils = ArcBlue.getInstance(_self);
        if (_bluUtils != null) {
            ServiceNotifier.listener = this;
        }
        AsyncTask.execute(updateRunnable);
        return true;
    }
    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        return true;
    }
    public void initializeUpdationProcess() {
        CardDatabase db = CardDatabase.getInstance(_self);
        SQLiteDatabase iv = db.openDatabase();
        ArrayList<String> data = null;
        if (iv != null) {
            String table = CardDatabase.tableName;
            String[] columns = { CardDatabase.originatingServerColumn };
            String serverColumn = CardDatabase.originatingServerColumn;
            // The first argument true makes this a DISTINCT query, so each server appears once.
            // Null servers are skipped in the loop.
            Cursor cur = iv.query(true, table, columns, null, null, null, null, null, null);
            try {
                if (cur.moveToFirst()) {
                    data = new ArrayList<>();
                    do {
                        String server = cur.getString(cur.getColumnIndex(serverColumn));
                        if (server != null) {
                            data.add(server);
                        }
                    } while (cur.moveToNext());
                }
            } finally {
                cur.close();
                db.closeDatabase(iv);
            }
        }
        // destino stays null when the database could not be opened or has no rows.
        // initiateUpdationRequest then sends nothing.
        destino = data;
        if (data != null && data.size() > 0) {
            is_executes = destino.size() - 1;
            iv = db.openDatabase();
            String table = CardDatabase.tableName;
            String[] clMs = { CardDatabase.optionsColumn, CardDatabase.uuidColumn, CardDatabase.originatingServerColumn };
            String opColumn = CardDatabase.optionsColumn;
            String uuColumn = CardDatabase.uuidColumn;
            String serverColumn = CardDatabase.originatingServerColumn;
            StringBuilder builder = new StringBuilder();
            String typColumn = CardDatabase.typeColumn;
            // Produces "type =? OR type =? OR type =?" with arguments 1, 2 and 3, selecting cards
            // of those three types.
            String selection = SqlUtil.appendAll(builder.append(typColumn).append(" =? OR ").append(typColumn).append(" =? OR "), typColumn, " =?");
            String[] selectionArgs = { "1", "2", "3" };
            Cursor cursor = iv.query(table, clMs, selection, selectionArgs, null, null, null);
            ArrayList<List<String>> uuidTypeServer = new ArrayList<>();
            ArrayList<String> dat = new ArrayList<>();
            try {
                if (cursor.moveToFirst()) {
                    // One Vcard is reused for every row. Its fields are overwritten before each
                    // check.
                    Vcard card = new Vcard(true);
                    do {
                        card.setOptions(cursor.getString(cursor.getColumnIndex(opColumn)));
                        card.uuid = cursor.getString(cursor.getColumnIndex(uuColumn));
                        card.setOriginatingServer(cursor.getString(cursor.getColumnIndex(serverColumn)));
                        if (card.getUUID() != null && card.getOriginatingServer() != null) {
                            dat.add(card.getUUID());
                            dat.add(card.getOriginatingServer());
                            // dat is copied before being cleared, so each stored pair stays
                            // independent of the reused buffer.
                            uuidTypeServer.add(new ArrayList<String>(dat));
                            dat.clear();
                        }
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
            } finally {
                cursor.close();
                db.closeDatabase(iv);
            }
            cardsByServer = uuidTypeServer;
        }
    }
}

/*
 * Keeps Vcard records in one encrypted SQLite table, opened through SQLCipher's helper, and shared
 * process-wide through getInstance. Reads go through readCards, which fills the shared cachedCards
 * list used by the lookup methods. Every write path clears cachedCards and sets dirty, so the next
 * lookup reloads from the table. The table passphrase is the hex string from loadKey, built from
 * KeyState. syncToFile signs all stored card fields with HMAC-SHA256 and saves the result to a
 * cache file and to shared preferences; needsSync compares the current signature with both saved
 * copies.
 */
package com.orange;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.widget.Toast;

import com.evrivo.developmentkit.ArcBlue;
import com.evrivo.developmentkit.TaptapService;
import com.evrivo.developmentkit.Util;
import com.evrivo.developmentkit.Vcard;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * SQLCipher open helper at schema version 31. onCreate builds the full table, and onUpgrade adds
 * any of the later columns that are missing.
 */
public final class CardDatabase extends SQLiteOpenHelper {

    /**
     * Set once by getInstance under the class lock and returned on every later call.
     */
    public static CardDatabase instance = null;

    /**
     * Both names are copied from FileNameGenerator at the end of the static initializer, so they
     * are fixed before any instance exists.
     */
    public static final String databaseName;
    public static final String tableName;

    /**
     * Column names of the single card table. They are used by onCreate, onUpgrade, hasColumn and
     * every query, so all of them must be set before the helper first opens the database.
     */
    public static final String idColumn;
    public static final String confNameColumn;
    public static final String nameColumn;
    public static final String dataColumn;
    public static final String siteCodeColumn;
    /**
     * extra0Column and extra1Column hold the two key values. insertCard chooses what to store by
     * card type, and readCards hands them back through setKey slots 0 and 1.
     */
    public static final String extra0Column;
    public static final String extra1Column;
    public static final String indexColumn;
    public static final String optionsColumn;
    public static final String typeColumn;
    /**
     * Defaults to 1 in the schema. readCards only returns rows whose status is "1", so a row
     * stored with any other status is left out of cachedCards.
     */
    public static final String statusColumn;
    public static final String uuidColumn;
    public static final String originatingServerColumn;
    public static final String transferableColumn;
    public static final String stateColumn;
    public static final String sourceColumn;

    /**
     * Name of a file in the app's files directory. writeCacheFile stores the 32 signature bytes
     * there, and needsSync reads them back.
     */
    public final String     cacheFileName;
    /**
     * Only read in this class: hasKey tests it for non-empty text, and checkKey hex-decodes it.
     */
    public       String     password      = null;
    /**
     * Set by the write paths. needsSync calls syncToFile while it is set, and syncToFile clears it
     * only after both signature copies are written.
     */
    public       boolean    dirty         = false;
    /**
     * Lets only one syncToFile run at a time, so the file and preference writes of two calls never
     * interleave.
     */
    public final ReentrantLock lock       = new ReentrantLock();

    public static Context appContext = null;
    /**
     * The shared connection. openDatabase and readCards reopen it when it is null or closed;
     * closeDatabase may close it and leave the field set.
     */
    public SQLiteDatabase database      = null;
    /**
     * True while syncToFile runs, which makes needsSync return false at once instead of starting a
     * second sync.
     */
    public boolean        syncing        = false;
    /**
     * Status-1 rows from the last readCards(true). Null means stale: each lookup reloads it on its
     * next call, and every write resets it to null.
     */
    public ArrayList      cachedCards    = null;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds this object. The first
     * getInstance call must therefore come from a thread that has a Looper.
     */
    public final Handler  handler        = new Handler();
    /**
     * Posted by onUpgrade, so it runs after a schema upgrade.
     */
    public final TaskRunnable2 reloadTask   = new TaskRunnable2(this, 19);

    // Column names are assembled from the shared character table.
    static {
        {
            // Each block below fills an index array and appends the characters of
            // Util.buildAlphabet() at those positions to form one column name. Only the first
            // eight slots are read, or ten for stateColumn; the other slots of the 100-element
            // array are never used.
            int[] indices = new int[100];
            char[] chars = Util.buildAlphabet();
            indices[0] = Util.getConstantValue(80) * 4;
            indices[1] = IndexCalc.offset(72, 10, 1);
            indices[2] = IndexCalc.offset(26, 8, 1);
            indices[3] = IndexCalc.combine(100, 7, 1);
            indices[4] = IndexCalc.offset(36, 1, 2);
            indices[5] = IndexCalc.combine(51, 15, 3);
            indices[6] = IndexCalc.combine(16, 4, 1);
            indices[7] = Util.getConstantValue(18) * 9;
            StringBuilder builder = new StringBuilder(100);
            for (int i = 0; i < 8; i++) {
                builder.append(chars[indices[i]]);
            }
            idColumn = builder.toString();
        }
        {
            int[] indices = new int[100];
            char[] chars = Util.buildAlphabet();
            indices[0] = Util.getConstantValue(13) * 5;
            indices[1] = Util.getConstantValue(13) * 5;
            indices[2] = Util.getConstantValue(56) * 8;
            indices[3] = IndexCalc.combine(35, 14, 3);
            indices[4] = Util.getConstantValue(80) * 4;
            indices[5] = IndexCalc.offset(72, 10, 1);
            indices[6] = IndexCalc.combine(94, 8, 2);
            indices[7] = IndexCalc.combine(60, 2, 2);
            StringBuilder builder = new StringBuilder(100);
            for (int i = 0; i < 8; i++) {
                builder.append(chars[indices[i]]);
            }
            confNameColumn = builder.toString();
        }
        {
            int[] indices = new int[100];
            char[] chars = Util.buildAlphabet();
            indices[0] = IndexCalc.combine(60, 2, 2);
            indices[1] = IndexCalc.combine(115, 16, 1);
            indices[2] = IndexCalc.combine(94, 8, 2);
            indices[3] = Util.getConstantValue(42) * 10;
            indices[4] = IndexCalc.combine(16, 4, 1);
            indices[5] = IndexCalc.offset(14, 7, 1);
            indices[6] = Util.getConstantValue(15) * 3;
            indices[7] = IndexCalc.combine(100, 7, 1);
            StringBuilder builder = new StringBuilder(100);
            for (int i = 0; i < 8; i++) {
                builder.append(chars[indices[i]]);
            }
            siteCodeColumn = builder.toString();
        }
        {
            int[] indices = new int[100];
            char[] chars = Util.buildAlphabet();
            indices[0] = IndexCalc.combine(150, 5, 2);
            indices[1] = Util.getConstantValue(17) * 12;
            indices[2] = Util.getConstantValue(100) * 7;
            indices[3] = Util.getConstantValue(102) * 11;
            indices[4] = IndexCalc.combine(60, 2, 2);
            indices[5] = IndexCalc.offset(26, 8, 1);
            indices[6] = IndexCalc.offset(30, 1, 1);
            indices[7] = IndexCalc.combine(42, 4, 2);
            StringBuilder builder = new StringBuilder(100);
            for (int i = 0; i < 8; i++) {
                builder.append(chars[indices[i]]);
            }
            nameColumn = builder.toString();
        }
        {
            int[] indices = new int[100];
            char[] chars = Util.buildAlphabet();
            indices[0] = Util.getConstantValue(52) + 1;
            indices[1] = IndexCalc.combine(10, 2, 3);
            indices[2] = IndexCalc.combine(135, 15, 1);
            indices[3] = IndexCalc.offset(24, 10, 2);
            indices[4] = IndexCalc.combine(10, 2, 3);
            indices[5] = IndexCalc.combine(15, 14, 2);
            indices[6] = IndexCalc.combine(16, 3, 2);
            indices[7] = Util.getConstantValue(18) * 9;
            StringBuilder builder = new StringBuilder(100);
            for (int i = 0; i < 8; i++) {
                builder.append(chars[indices[i]]);
            }
            optionsColumn = builder.toString();
        }
        {
            int[] indices = new int[100];
            char[] chars = Util.buildAlphabet();
            indices[0] = IndexCalc.offset(87, 12, 1);
            indices[1] = IndexCalc.combine(26, 4, 3);
            indices[2] = Util.getConstantValue(47) + 3;
            indices[3] = IndexCalc.combine(50, 3, 1);
            indices[4] = IndexCalc.combine(42, 4, 2);
            indices[5] = IndexCalc.combine(70, 15, 0);
            indices[6] = IndexCalc.combine(10, 2, 3);
            indices[7] = Util.getConstantValue(56) * 8;
            StringBuilder builder = new StringBuilder(100);
            for (int i = 0; i < 8; i++) {
                builder.append(chars[indices[i]]);
            }
            dataColumn = builder.toString();
        }
        {
            int[] indices = new int[100];
            char[] chars = Util.buildAlphabet();
            indices[0] = IndexCalc.combine(27, 6, 1);
            indices[1] = IndexCalc.combine(100, 7, 1);
            indices[2] = Util.getConstantValue(13) * 5;
            indices[3] = IndexCalc.combine(16, 3, 2);
            indices[4] = IndexCalc.combine(55, 16, 0);
            indices[5] = Util.getConstantValue(47) + 3;
            indices[6] = IndexCalc.combine(45, 5, 1);
            indices[7] = IndexCalc.combine(140, 7, 2);
            StringBuilder builder = new StringBuilder(100);
            for (int i = 0; i < 8; i++) {
                builder.append(chars[indices[i]]);
            }
            extra0Column = builder.toString();
        }
        {
            int[] indices = new int[100];
            char[] chars = Util.buildAlphabet();
            indices[0] = IndexCalc.combine(72, 10, 2);
            indices[1] = IndexCalc.combine(16, 3, 2);
            indices[2] = IndexCalc.offset(36, 1, 2);
            indices[3] = IndexCalc.combine(55, 16, 0);
            indices[4] = Util.getConstantValue(18) * 9;
            indices[5] = IndexCalc.combine(42, 4, 2);
            indices[6] = IndexCalc.offset(72, 10, 1);
            indices[7] = IndexCalc.combine(16, 4, 1);
            StringBuilder builder = new StringBuilder(100);
            for (int i = 0; i < 8; i++) {
                builder.append(chars[indices[i]]);
            }
            extra1Column = builder.toString();
        }
        {
            int[] indices = new int[100];
            char[] chars = Util.buildAlphabet();
            indices[0] = IndexCalc.combine(10, 2, 3);
            indices[1] = Util.getConstantValue(56) * 8;
            indices[2] = IndexCalc.combine(51, 15, 3);
            indices[3] = IndexCalc.combine(115, 16, 1);
            indices[4] = IndexCalc.offset(113, 1, 0);
            indices[5] = IndexCalc.combine(27, 6, 1);
            indices[6] = IndexCalc.combine(26, 4, 3);
            indices[7] = IndexCalc.combine(150, 5, 2);
            StringBuilder builder = new StringBuilder(100);
            for (int i = 0; i < 8; i++) {
                builder.append(chars[indices[i]]);
            }
            indexColumn = builder.toString();
        }
        {
            int[] indices = new int[100];
            char[] chars = Util.buildAlphabet();
            indices[0] = IndexCalc.combine(60, 2, 2);
            indices[1] = Util.getConstantValue(13) * 5;
            indices[2] = IndexCalc.combine(54, 6, 0);
            indices[3] = IndexCalc.combine(54, 6, 0);
            indices[4] = IndexCalc.combine(15, 14, 2);
            indices[5] = IndexCalc.combine(135, 15, 1);
            indices[6] = IndexCalc.combine(55, 16, 0);
            indices[7] = IndexCalc.combine(54, 6, 0);
            StringBuilder builder = new StringBuilder(100);
            for (int i = 0; i < 8; i++) {
                builder.append(chars[indices[i]]);
            }
            typeColumn = builder.toString();
        }
        {
            int[] indices = new int[100];
            char[] chars = Util.buildAlphabet();
            indices[0] = Util.getConstantValue(52) + 1;
            indices[1] = IndexCalc.combine(15, 14, 2);
            indices[2] = IndexCalc.combine(94, 8, 2);
            indices[3] = IndexCalc.combine(72, 16, 2);
            indices[4] = IndexCalc.combine(120, 2, 1);
            indices[5] = Util.getConstantValue(18) * 9;
            indices[6] = IndexCalc.combine(94, 9, 1);
            indices[7] = Util.getConstantValue(15) * 3;
            StringBuilder builder = new StringBuilder(100);
            for (int i = 0; i < 8; i++) {
                builder.append(chars[indices[i]]);
            }
            statusColumn = builder.toString();
        }
        {
            int[] indices = new int[100];
            char[] chars = Util.buildAlphabet();
            indices[0] = Util.getConstantValue(102) * 11;
            indices[1] = IndexCalc.combine(26, 4, 3);
            indices[2] = IndexCalc.combine(36, 12, 1);
            indices[3] = IndexCalc.offset(33, 1, 3);
            indices[4] = IndexCalc.combine(115, 16, 1);
            indices[5] = IndexCalc.combine(54, 5, 3);
            indices[6] = IndexCalc.offset(30, 1, 1);
            indices[7] = Util.getConstantValue(80) * 4;
            StringBuilder builder = new StringBuilder(100);
            for (int i = 0; i < 8; i++) {
                builder.append(chars[indices[i]]);
            }
            uuidColumn = builder.toString();
        }
        {
            int[] indices = new int[100];
            char[] chars = Util.buildAlphabet();
            indices[0] = Util.getConstantValue(42) * 10;
            indices[1] = IndexCalc.combine(27, 6, 1);
            indices[2] = IndexCalc.combine(50, 3, 1);
            indices[3] = IndexCalc.combine(94, 8, 2);
            indices[4] = IndexCalc.combine(54, 5, 3);
            indices[5] = IndexCalc.combine(60, 8, 1);
            indices[6] = IndexCalc.combine(60, 8, 1);
            indices[7] = IndexCalc.offset(117, 1, 4);
            StringBuilder builder = new StringBuilder(100);
            for (int i = 0; i < 8; i++) {
                builder.append(chars[indices[i]]);
            }
            originatingServerColumn = builder.toString();
        }
        {
            int[] indices = new int[100];
            char[] chars = Util.buildAlphabet();
            indices[0] = IndexCalc.combine(100, 7, 1);
            indices[1] = Util.getConstantValue(18) * 9;
            indices[2] = IndexCalc.combine(115, 16, 1);
            indices[3] = IndexCalc.offset(26, 8, 1);
            indices[4] = Util.getConstantValue(18) * 9;
            indices[5] = IndexCalc.combine(135, 15, 1);
            indices[6] = IndexCalc.combine(140, 7, 2);
            indices[7] = IndexCalc.combine(99, 6, 2);
            StringBuilder builder = new StringBuilder(100);
            for (int i = 0; i < 8; i++) {
                builder.append(chars[indices[i]]);
            }
            transferableColumn = builder.toString();
        }
        {
            // This block fills and reads ten slots, so stateColumn is ten characters long while
            // the other column names are eight.
            int[] indices = new int[100];
            char[] chars = Util.buildAlphabet();
            indices[0] = IndexCalc.combine(42, 4, 2);
            indices[1] = IndexCalc.combine(42, 4, 2);
            indices[2] = IndexCalc.combine(42, 4, 2);
            indices[3] = IndexCalc.offset(26, 8, 1);
            indices[4] = Util.getConstantValue(18) * 9;
            indices[5] = IndexCalc.offset(26, 8, 1);
            indices[6] = IndexCalc.combine(15, 14, 2);
            indices[7] = Util.getConstantValue(17) * 12;
            indices[8] = IndexCalc.combine(72, 10, 2);
            indices[9] = IndexCalc.offset(26, 8, 1);
            StringBuilder builder = new StringBuilder(100);
            for (int i = 0; i < 10; i++) {
                builder.append(chars[indices[i]]);
            }
            stateColumn = builder.toString();
        }
        {
            int[] indices = new int[100];
            char[] chars = Util.buildAlphabet();
            indices[0] = IndexCalc.combine(42, 4, 2);
            indices[1] = IndexCalc.offset(26, 8, 1);
            indices[2] = Util.getConstantValue(18) * 9;
            indices[3] = IndexCalc.offset(26, 8, 1);
            indices[4] = IndexCalc.combine(15, 14, 2);
            indices[5] = Util.getConstantValue(17) * 12;
            indices[6] = IndexCalc.combine(72, 10, 2);
            indices[7] = IndexCalc.offset(26, 8, 1);
            StringBuilder builder = new StringBuilder(100);
            for (int i = 0; i < 8; i++) {
                builder.append(chars[indices[i]]);
            }
            sourceColumn = builder.toString();
        }
        // Set after the column names; reading FileNameGenerator here runs that class's static
        // initialization if it has not already run.
        databaseName = FileNameGenerator.databaseName;
        tableName = FileNameGenerator.tableName;
    }

    /**
     * Passes version 31 and the error handler to the SQLCipher helper, then builds cacheFileName
     * the same way the static block builds column names. It also stores the context in the static
     * appContext. The static loadKey depends on that field, so an instance must be constructed
     * before loadKey is first called.
     */
    public CardDatabase(Context context, DbErrorHandler errorHandler) {
        // When the version recorded in the file is lower than 31, the helper calls onUpgrade
        // during the next open; a new file goes through onCreate instead.
        super(context, databaseName, null, 31, errorHandler);
        int[] indices = new int[100];
        char[] chars = Util.buildAlphabet();
        indices[0] = IndexCalc.combine(60, 2, 2);
        indices[1] = IndexCalc.combine(150, 5, 2);
        indices[2] = IndexCalc.combine(135, 15, 1);
        indices[3] = IndexCalc.combine(15, 14, 2);
        indices[4] = IndexCalc.combine(27, 6, 1);
        indices[5] = IndexCalc.offset(48, 12, 2);
        indices[6] = Util.getConstantValue(15) * 3;
        indices[7] = IndexCalc.combine(120, 2, 1);
        StringBuilder builder = new StringBuilder(100);
        for (int i = 0; i < 8; i++) {
            builder.append(chars[indices[i]]);
        }
        cacheFileName = builder.toString();
        appContext = context;
    }

    /**
     * A LIMIT 0 query returns no rows, but its cursor still carries the table's column names, so
     * getColumnIndex returning -1 means the column is absent. Any Exception, such as a missing
     * table, is reported as false.
     */
    public static boolean hasColumn(SQLiteDatabase db, String column) {
        boolean exists = false;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT * FROM " + tableName + " LIMIT 0", null);
            if (cursor.getColumnIndex(column) != -1) {
                exists = true;
            }
        } catch (Exception e) {
            // The cursor is closed on both failure paths; other Throwables are rethrown after
            // closing.
            if (cursor != null) cursor.close();
            return false;
        } catch (Throwable th) {
            if (cursor != null) cursor.close();
            throw th;
        }
        cursor.close();
        return exists;
    }

    /**
     * Double-checked creation. Later calls skip the lock once instance is set.
     */
    public static CardDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (CardDatabase.class) {
                if (instance == null) {
                    // SQLCipher's native libraries must be loaded before the first helper touches
                    // a database. The application context is used so the static fields do not keep
                    // the caller's own context alive.
                    SQLiteDatabase.loadLibs(context.getApplicationContext());
                    DbErrorHandler handler = new DbErrorHandler();
                    instance = new CardDatabase(context.getApplicationContext(), handler);
                }
            }
        }
        return instance;
    }

    /**
     * Each call reads the key, keeps a copy, and overwrites the KeyState buffer with random bytes.
     * Only the hex copy survives. forceRefresh also stores the raw bytes in KeyState.cachedKey.
     */
    public static String loadKey(boolean forceRefresh) {
        KeyState ks = new KeyState(appContext);
        byte[] data = forceRefresh ? KeyState.cachedKey = ks.deriveKey() : ks.deriveKey();
        byte[] copy = data.clone();
        Util.fillRandomBytes(ks.key);
        ks.key = null;
        // openDatabase and readCards pass this hex string as the SQLCipher passphrase. A different
        // key would make the existing file unreadable.
        return Util.bytesToHex(copy);
    }

    /**
     * Returns "" when ArcBlue.instance is null, when no status-1 cards exist, or when the MAC
     * cannot be built; otherwise it returns 64 hex characters. syncToFile and needsSync treat ""
     * as "nothing to compare".
     */
    public final String computeSignature() {
        if (ArcBlue.instance == null) return "";

        // Every normal return after this point passes placeholder to Util.fillRandomChars,
        // including the empty-data and MAC-failure paths.
        String placeholder = CryptoUtil.primaryKey;
        StringBuilder sb = new StringBuilder("");
        // Reads straight from the table instead of cachedCards. forceMax is false, so readCards
        // does not clear the cached key; that is done just below instead, once for this whole
        // call.
        List cards = readCards(false);
        if (cards != null && cards.size() > 0) {
            for (Vcard card : (List<Vcard>) cards) {
                // The concatenation order and the set of fields define the signature. Changing
                // either changes every result, so saved copies would stop matching and needsSync
                // would report true until the next syncToFile.
                sb.append(card.getId()
                        + card.getConfName() + card.getName() + card.getData() + card.getOptions()
                        + card.getSiteCode() + card.getDecryptedKey() + card.getDecryptedAltKey()
                        + card.getUUID() + card.getOriginatingServer() + card.getType()
                        + card.getStatus() + card.getRemotesPosition() + card.getIsTransferable()
                        + card.visitorTimes);
            }
        }

        KeyState.clearCachedKey();

        String data = sb.toString();
        if (data.length() == 0) {
            Util.fillRandomChars(placeholder);
            return "";
        }
        // The concatenated card text is passed through Util.hexToBytes, and the HMAC covers the
        // resulting bytes.
        byte[] dataBytes = Util.hexToBytes(data);
        byte[] hmacResult = null;
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            // The HMAC key comes from CryptoUtil.deriveKey applied to placeholder, which holds
            // CryptoUtil.primaryKey.
            mac.init(new SecretKeySpec(CryptoUtil.deriveKey(placeholder, false), "HmacSHA256"));
            hmacResult = mac.doFinal(dataBytes);
        }
        catch (NoSuchAlgorithmException | InvalidKeyException e) {
            e.printStackTrace();
        }

        // HmacSHA256 output is 32 bytes, so a successful MAC keeps its whole output. That gives 64
        // hex characters, which writeCacheFile turns back into exactly 32 file bytes.
        if (hmacResult != null && hmacResult.length >= 32) {
            byte[] truncated = Util.copyRange(hmacResult, 0, 32);
            Util.fillRandomChars(placeholder);
            return Util.bytesToHex(truncated);
        }
        Util.fillRandomChars(placeholder);
        return "";
    }

    /**
     * Keeps cards whose type is neither 0 nor 3, in table order; for example, types [0,1,3,2]
     * yield the type-1 and type-2 cards. Returns null when the cache is null or empty, and an
     * empty list when every card is type 0 or 3. The entries are the cached Vcard objects
     * themselves.
     */
    public final ArrayList getActiveCards() {
        if (cachedCards == null) cachedCards = readCards(true);
        ArrayList filtered = null;
        if (cachedCards != null && cachedCards.size() > 0) {
            filtered = new ArrayList();
            for (Vcard card : (ArrayList<Vcard>) cachedCards) {
                if (card.getType() != 0 && card.getType() != 3) filtered.add(card);
            }
        }
        return filtered;
    }

    public final void writeCacheFile(String dataHex) {
        // A new FileOutputStream without append truncates, so the file always holds only the
        // latest signature.
        File cacheFile = new File(appContext.getFilesDir(), cacheFileName);
        FileOutputStream fos = null;
        try {
            File original = new File(cacheFile.getPath());
            fos = new FileOutputStream(original);
            byte[] bytes = Util.hexToBytes(dataHex);
            // Writes half as many bytes as there are hex characters; a 64-character signature
            // gives 32 bytes, matching the 32-byte buffer in needsSync. IOExceptions are dropped,
            // so a failed write only shows up later as a mismatch in needsSync.
            fos.write(bytes, 0, dataHex.length() / 2);
        } catch (IOException e) {
            /* ignore */
        } finally {
            if (fos != null) {
                try { fos.close(); } catch (IOException e) { /* ignore */ }
            }
        }
    }

    /**
     * Reopens for writing with loadKey(false) when there is no usable handle. If opening fails, it
     * returns whatever database held at that point, which may be null or a closed handle.
     */
    public final SQLiteDatabase openDatabase() {
        if (database == null || !database.isOpen()) {
            String key = loadKey(false);
            try {
                database = getWritableDatabase(key);
            } catch (Exception e) {
                // Toast.makeText needs a thread with a Looper, so this failure path can only
                // report on such a thread.
                Toast.makeText(appContext, "Could not open database", Toast.LENGTH_SHORT).show();
            }
        }
        return database;
    }

    /**
     * Returns -1 when no open handle is available; otherwise it returns the new row id. idColumn
     * is left out so SQLite assigns it, and indexColumn takes its default of 0. insertOrThrow
     * throws on failure, but the finally block still marks the store dirty, drops the cache and
     * closes the handle.
     */
    public final long insertCard(Vcard card) {
        long result;
        SQLiteDatabase db = openDatabase();
        if (db == null || !db.isOpen()) {
            return -1L;
        }

        ContentValues values = new ContentValues();
        values.put(confNameColumn, card.getConfName());
        values.put(nameColumn, card.getName());
        values.put(dataColumn, card.getData());
        values.put(optionsColumn, card.getOptions());
        values.put(siteCodeColumn, card.getSiteCode());
        values.put(uuidColumn, card.getUUID());
        values.put(originatingServerColumn, card.getOriginatingServer());
        values.put(typeColumn, card.getType());
        values.put(transferableColumn, card.getIsTransferable());
        values.put(stateColumn, card.getState());
        values.put(sourceColumn, card.visitorTimes);

        // Type 1 stores the key and altKey fields as they are, while types 2 and 3 store the
        // values from the decrypted-key getters. Only type 3 writes statusColumn, so a type-3 card
        // with status 0 is stored but left out by readCards.
        if (card.getType() == 1) {
            values.put(extra0Column, card.key);
            values.put(extra1Column, card.altKey);
        } else if (card.getType() == 2) {
            values.put(extra0Column, card.getDecryptedKey());
            values.put(extra1Column, card.getDecryptedAltKey());
        } else if (card.getType() == 3) {
            values.put(extra0Column, card.getDecryptedKey());
            values.put(extra1Column, card.getDecryptedAltKey());
            values.put(statusColumn, card.getStatus());
        } else {
            // The two key columns are NOT NULL in the schema, so other types still need a value:
            // both get CryptoUtil.zerosKey.
            String defaultKey = CryptoUtil.zerosKey;
            values.put(extra0Column, defaultKey);
            values.put(extra1Column, defaultKey);
        }
        try {
            result = db.insertOrThrow(tableName, null, values);
        } finally {
            dirty = true;
            cachedCards = null;
            closeDatabase(db);
        }
        return result;
    }

    /**
     * A card matches the reader in one of four ways. With useSite, it must be a non-CSN card with
     * the reader's site code (reader.siteCodeBytes as hex) that passes the unlock rule, or a
     * CSNplus card when the reader supports CSN. Without useSite, CSN cards with the site code
     * also qualify, as does any CSN or CSNplus card when the reader supports CSN. The unlock rule:
     * a card that needs screen unlock passes only when the device is secure and currently
     * unlocked.
     */
    public final ArrayList findCardsFor(ReaderLink reader, boolean useSite) {
        if (cachedCards == null) cachedCards = readCards(true);

        ArrayList matches = null;
        if (cachedCards != null) {
            matches = new ArrayList();
            for (Vcard card : (ArrayList<Vcard>) cachedCards) {

                if ((card.getSiteCode().equals(Util.bytesToHex(reader.siteCodeBytes)) && useSite
                        && !card.isCSN()
                        && (!card.isScreenUnlockRequiredToAuth()
                        || (Util.isDeviceSecure(appContext)
                        && !Util.isDeviceLocked(appContext)))))
                {
                    matches.add(card);
                }

                else if (card.getSiteCode().equals(Util.bytesToHex(reader.siteCodeBytes)) && !useSite
                        && (!card.isScreenUnlockRequiredToAuth()
                        || (Util.isDeviceSecure(appContext) && !Util.isDeviceLocked(appContext)))) {
                    matches.add(card);
                }

                else if (reader.csnSupported && useSite && card.isCSNplus()) {
                    matches.add(card);
                }

                else if (reader.csnSupported && !useSite
                        && (card.isCSN() || card.isCSNplus()))
                {
                    matches.add(card);
                }
            }
        }

        // Move the first CSN card to the end of the list
        if (matches != null && matches.size() > 1) {
            for (Vcard card : (ArrayList<Vcard>) matches) {
                if (card.isCSN() || card.isCSNplus()) {
                    matches.remove(card);
                    matches.add(card);
                    break;
                }
            }
        }

        // Returns a new list holding the cached Vcard references. The result is null only when the
        // cache could not be read, and empty when nothing matched.
        if (matches != null) return new ArrayList(matches);
        return matches;
    }

    /**
     * Sets stateColumn to 1 on every row with this confName. Errors are swallowed, but the finally
     * block still marks the store dirty, closes the handle and clears the cache, even after the
     * return in the catch.
     */
    public final void setCardState(String confName) {
        SQLiteDatabase db = openDatabase();
        if (db == null) return;

        ContentValues values = new ContentValues();
        values.put(stateColumn, 1);
        try {
            String where = confNameColumn + " = ?";
            db.update(tableName, values, where, new String[]{confName});
        } catch (Exception e) {
            return;
        } finally {
            dirty = true;
            closeDatabase(db);
            cachedCards = null;
        }
    }

    /**
     * Does nothing while ArcBlue.instance is null or discovering, so the connection stays open in
     * those states. A passed handle is closed while database keeps pointing at it; openDatabase's
     * isOpen check then reopens it. Only a null argument closes the shared handle and clears the
     * field.
     */
    public final void closeDatabase(SQLiteDatabase handle) {
        if (ArcBlue.instance == null) return;
        if (ArcBlue.instance.isDiscovering()) return;

        if (handle != null) {
            handle.close();
        } else if (database != null) {
            database.close();
            database = null;
        }
    }

    /**
     * Removes rows in two steps. First it rewrites the row's columns with Vcard.random() values,
     * then it deletes by the new confName. Unlike the other writers it does not set dirty;
     * removeCardIfInactive sets dirty before calling it.
     */
    public final boolean deleteCard(String confName) {
        boolean deleted = false;
        SQLiteDatabase db = openDatabase();
        if (db == null) return false;

        // Overwrite the row with random values before deleting it
        ContentValues replacement = Vcard.random();
        String replaceWhere = confNameColumn + " = ?";
        db.update(tableName, replacement, replaceWhere, new String[]{confName});

        String deleteWhere = confNameColumn + " = ?";
        // The delete matches the value just written, so it removes the rows rewritten above; count
        // > 0 means at least one was removed.
        String replacementValue = replacement.get(confNameColumn).toString();
        int count = db.delete(tableName, deleteWhere, new String[]{replacementValue});

        deleted = count > 0;
        closeDatabase(db);
        cachedCards = null;
        return deleted;
    }

    /**
     * Setting status to 1 makes matching rows visible to readCards. Returns false only when the
     * update throws, and true even when no row has that confName, because the update count is not
     * checked.
     */
    public final boolean updateStatus(String confName) {
        SQLiteDatabase db = openDatabase();
        if (db == null) return false;

        ContentValues values = new ContentValues();
        values.put(statusColumn, 1);
        try {
            String where = confNameColumn + " = ?";
            db.update(tableName, values, where, new String[]{confName});
        } catch (Exception e) {
            return false;
        } finally {
            dirty = true;
            closeDatabase(db);
            cachedCards = null;
        }
        return true;
    }

    /**
     * With invalidateCache set, the table is reread before copying. The result holds a new Vcard
     * built from each cached card, or null when there are none.
     */
    public final ArrayList getCardsCopy(boolean invalidateCache) {
        if (invalidateCache) cachedCards = null;
        if (cachedCards == null) cachedCards = readCards(true);
        if (cachedCards == null || cachedCards.size() == 0) return null;

        ArrayList result = new ArrayList();
        for (Object obj : cachedCards) {
            result.add(new Vcard((Vcard) obj, false));
        }
        return result;
    }

    /**
     * A null card is a no-op that still returns true. When no active card exists, a freshly
     * created card is inserted first.
     */
    public final boolean updateCard(Vcard card) {
        if (card == null) return true;

        List activeCards = getActiveCards();
        boolean hasCards = activeCards != null && activeCards.size() > 0;
        if (!hasCards) insertCard(Vcard.create(appContext, false));

        SQLiteDatabase db = openDatabase();
        if (db == null) return false;

        try {
            ContentValues values = new ContentValues();
            values.put(typeColumn, card.getType());
            values.put(dataColumn, card.getData());
            values.put(optionsColumn, card.getOptions());
            values.put(uuidColumn, card.getUUID());
            // Updates every row whose type is 1 or 2, not one chosen row. For example, with two
            // type-1 rows and one type-3 row, both type-1 rows receive the card's type, data,
            // options and uuid.
            String where = typeColumn + " = ? OR " + typeColumn + " = ? ";
            String[] args = {String.valueOf(2), String.valueOf(1)};
            db.update(tableName, values, where, args);
        } catch (Exception e) {
            return false;
        } finally {
            closeDatabase(db);
            dirty = true;
            cachedCards = null;
        }
        return true;
    }

    /**
     * A missing row reads as type 0 and is deleted; since no row exists, deleteCard removes
     * nothing, and the store is still synced. Types 1 and 2 are kept. If no handle can be opened,
     * keepCard stays true and nothing changes.
     */
    public final void removeCardIfInactive(String confName) {
        boolean keepCard = true;
        SQLiteDatabase db = openDatabase();
        if (db != null) {
            Cursor cursor = db.query(tableName,
                    new String[]{typeColumn},
                    confNameColumn + " =?",
                    new String[]{confName},
                    null, null, null);
            try {
                int type = (cursor.moveToFirst())
                        ? cursor.getInt(cursor.getColumnIndex(typeColumn))
                        : 0;
                keepCard = (type == 1 || type == 2);
            } finally {
                cursor.close();
                closeDatabase(db);
            }
        }

        if (keepCard) return;

        dirty = true;
        deleteCard(confName);
        // Recomputes and saves the signature right after the delete, so needsSync sees the new
        // contents.
        syncToFile();
    }

    public final ArrayList readCards(boolean forceMax) {
        // Forces a fresh key read into KeyState.cachedKey before the database is opened.
        loadKey(true);
        // An already open handle is reused, even if it was opened for writing; otherwise the table
        // is opened for reading with the hex key.
        if (database == null || !database.isOpen()) {
            String secret = loadKey(false);
            try {
                database = getReadableDatabase(secret);
            } catch (Exception e) {
                Toast.makeText(appContext, "Could not open database", Toast.LENGTH_SHORT).show();
            }
        }

        // A local reference, so the close in the finally block targets the handle that was
        // actually queried.
        SQLiteDatabase readDb = database;
        if (readDb == null) {
            // Clears the key that loadKey(true) cached before returning null.
            KeyState.clearCachedKey();
            return null;
        }

        Cursor cursor = null;
        ArrayList results = null;
        try {
            // Only rows whose status is "1" are loaded. No matching rows gives null rather than an
            // empty list, and a failure before the first row is read also gives null.
            cursor = readDb.query(tableName, null,
                    statusColumn + " =?", new String[]{"1"},
                    null, null, null);
            try {
                if (!cursor.moveToFirst()) {
                    results = null;
                } else {
                    results = new ArrayList();
                    try {
                        do {
                            Vcard card = new Vcard();
                            card.setId(cursor.getString(cursor.getColumnIndex(idColumn)));
                            card.setConfName(cursor.getString(cursor.getColumnIndex(confNameColumn)));
                            card.setName(cursor.getString(cursor.getColumnIndex(nameColumn)));
                            card.setOptions(cursor.getString(cursor.getColumnIndex(optionsColumn)));
                            card.setData(cursor.getString(cursor.getColumnIndex(dataColumn)));
                            card.setSiteCode(cursor.getString(cursor.getColumnIndex(siteCodeColumn)));
                            card.setIndex(cursor.getInt(cursor.getColumnIndex(indexColumn)));
                            // Slots 0 and 1 match the extra0 and extra1 columns as insertCard
                            // fills them.
                            card.setKey(0, cursor.getString(cursor.getColumnIndex(extra0Column)));
                            card.setKey(1, cursor.getString(cursor.getColumnIndex(extra1Column)));
                            card.uuid = cursor.getString(cursor.getColumnIndex(uuidColumn));
                            card.setOriginatingServer(cursor.getString(cursor.getColumnIndex(originatingServerColumn)));
                            card.setType(cursor.getInt(cursor.getColumnIndex(typeColumn)));
                            card.setStatus(cursor.getInt(cursor.getColumnIndex(statusColumn)));
                            card.setIsTransferable(cursor.getInt(cursor.getColumnIndex(transferableColumn)));
                            card.setState(cursor.getInt(cursor.getColumnIndex(stateColumn)));
                            card.visitorTimes = cursor.getString(cursor.getColumnIndex(sourceColumn));
                            results.add(card);
                        } while (cursor.moveToNext());
                    } catch (Exception e) {
                        // keep the cards read so far
                    }
                }
            } catch (Exception e) {
                results = null;
            }
        } finally {
            cursor.close();
            closeDatabase(readDb);
        }

        // The cached key is cleared only for forceMax reads while ArcBlue.instance exists and is
        // not discovering. During discovery, or when there is no ArcBlue instance, it stays
        // cached.
        if (forceMax && ArcBlue.instance != null) {
            if (!ArcBlue.instance.isDiscovering()) {
                KeyState.clearCachedKey();
            }
        }
        return results;
    }

    /**
     * Marks the store dirty at once and always syncs at the end. A row whose type is not 1 or 2,
     * or a uuid with no row, takes the overwrite-then-delete path; if no handle could be opened
     * for the lookup, isActive stays true and nothing is removed.
     */
    public final void removeCardByUuid(String uuid) {
        dirty = true;
        boolean isActive = true;
        SQLiteDatabase db = openDatabase();
        if (db != null) {
            Cursor cursor = db.query(tableName,
                    new String[]{typeColumn},
                    uuidColumn + " =?",
                    new String[]{uuid},
                    null, null, null);
            try {
                int type = (cursor.moveToFirst())
                        ? cursor.getInt(cursor.getColumnIndex(typeColumn))
                        : 0;
                isActive = (type == 1 || type == 2);
            } finally {
                cursor.close();
                closeDatabase(db);
            }
        }

        if (!isActive) {
            db = openDatabase();
            if (db != null) {
                ContentValues replacement = Vcard.random();
                String where = uuidColumn + " = ?";
                db.update(tableName, replacement, where, new String[]{uuid});

                String deleteWhere = uuidColumn + " = ?";
                // Deletes by the random uuid just written, so only the rewritten rows go. The
                // cache is cleared only on this branch.
                String replacementValue = replacement.get(uuidColumn).toString();
                db.delete(tableName, deleteWhere, new String[]{replacementValue});
                closeDatabase(db);
                cachedCards = null;
            }
        }

        syncToFile();
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE ")
              .append(tableName)
                .append(" (").append(idColumn).append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
                  .append(confNameColumn).append(" TEXT NOT NULL, ")
                    .append(nameColumn).append(" TEXT NOT NULL, ")
                      .append(dataColumn).append(" TEXT NOT NULL, ")
                        .append(siteCodeColumn).append(" TEXT NOT NULL, ")
                          .append(extra0Column).append(" TEXT NOT NULL, ")
                            .append(extra1Column).append(" TEXT NOT NULL, ")
                            .append(indexColumn).append(" INTEGER  DEFAULT 0, ")
                                .append(typeColumn).append(" INTEGER  DEFAULT 0, ")
                                    .append(optionsColumn).append(" TEXT NOT NULL, ")
                                        .append(statusColumn).append(" INTEGER  DEFAULT 1, ")
                                              .append(uuidColumn).append(" TEXT, ")
                                                  .append(originatingServerColumn).append(" TEXT, ")
                                                        .append(transferableColumn).append(" INTEGER DEFAULT 0, ")
                                                            .append(stateColumn).append(" INTEGER DEFAULT 1, ")
                                                                .append(sourceColumn).append(" TEXT );");
        String createTableSQL = sb.toString();
        // The CREATE TABLE text is compiled and run as a single statement.
        db.compileStatement(createTableSQL).execute();
    }

    @Override
    public final void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        if (!db.isReadOnly()) {
            db.execSQL("PRAGMA foreign_keys=ON;");
        }
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        dirty = true;

        if (!hasColumn(db, statusColumn)) {
            StringBuilder sb = new StringBuilder();
            sb.append("ALTER TABLE ").append(tableName).append(" ADD ").append(statusColumn).append(" INTEGER DEFAULT 1;");
            db.execSQL(sb.toString());
        }
        if (!hasColumn(db, uuidColumn)) {
            StringBuilder sb = new StringBuilder();
            sb.append("ALTER TABLE ").append(tableName).append(" ADD ").append(uuidColumn).append(" TEXT;");
            db.execSQL(sb.toString());
        }
        if (!hasColumn(db, originatingServerColumn)) {
            StringBuilder sb = new StringBuilder();
            sb.append("ALTER TABLE ").append(tableName).append(" ADD ").append(originatingServerColumn).append(" TEXT;");
            db.execSQL(sb.toString());
        }
        if (!hasColumn(db, transferableColumn)) {
            StringBuilder sb = new StringBuilder();
            sb.append("ALTER TABLE ").append(tableName).append(" ADD ").append(transferableColumn).append(" INTEGER DEFAULT 0;");
            db.execSQL(sb.toString());
        }
        if (!hasColumn(db, stateColumn)) {
            StringBuilder sb = new StringBuilder();
            sb.append("ALTER TABLE ").append(tableName).append(" ADD ").append(stateColumn).append(" INTEGER DEFAULT 1;");
            db.execSQL(sb.toString());
        }
        if (!hasColumn(db, sourceColumn)) {
            StringBuilder sb = new StringBuilder();
            sb.append("ALTER TABLE ").append(tableName).append(" ADD ").append(sourceColumn).append(" TEXT;");
            db.execSQL(sb.toString());
        }

        // reloadTask runs at least 100 ms later on the handler's thread, outside this upgrade
        // call.
        if (handler != null) {
            handler.postDelayed(reloadTask, 100L);
        }
    }

    /**
     * Scans the whole cached list without stopping early, so when several rows share a confName
     * the last one wins. Returns the cached object itself, or null when the cache cannot be read
     * or nothing matches.
     */
    public final Vcard findCardByConfName(String confName) {
        if (cachedCards == null) cachedCards = readCards(true);
        if (cachedCards == null) return null;

        Vcard found = null;
        Iterator it = cachedCards.iterator();
        while (it.hasNext()) {
            Vcard card = (Vcard) it.next();
            if (card.getConfName().equals(confName)) found = card;
        }
        return found;
    }

    /**
     * Same result as getCardsCopy(false): new Vcard objects built from the cache, or null when it
     * is empty.
     */
    public final ArrayList getCardsSnapshot() {
        if (cachedCards == null) cachedCards = readCards(true);
        if (cachedCards == null || cachedCards.size() == 0) return null;

        ArrayList result = new ArrayList();
        for (Object obj : cachedCards) {
            result.add(new Vcard((Vcard) obj, false));
        }
        return result;
    }

    /**
     * Compares the first 14 bytes of key with the hex-decoded password; for a 16-byte key, bytes 0
     * to 13 are used. Returns false while password is null.
     */
    public final boolean checkKey(byte[] key) {
        byte[] prefix = Util.copyRange(key, 0, 14);
        return password != null
                && Util.arraysEqual(prefix, Util.hexToBytes(password));
    }

    /**
     * Matches the exact siteCode string and applies the same screen-unlock rule as findCardsFor.
     * Returns a new list, which is null only when the cache cannot be read.
     */
    public final ArrayList getCardsBySite(String siteCode) {
        if (cachedCards == null) cachedCards = readCards(true);

        ArrayList filtered = null;
        if (cachedCards != null) {
            filtered = new ArrayList();
            for (Vcard card : (ArrayList<Vcard>) cachedCards) {
                if (card.getSiteCode().equals(siteCode)
                        && (!card.isScreenUnlockRequiredToAuth()
                        || (Util.isDeviceSecure(appContext)
                        && !Util.isDeviceLocked(appContext))))
                {
                    filtered.add(card);
                }
            }
        }
        if (filtered == null) return null;
        return new ArrayList(filtered);
    }

    /**
     * True only when the first card in table order whose type is neither 0 nor 3 is CSNplus.
     */
    public final boolean isCsnPlusFirst() {
        List active = getActiveCards();
        return active != null && active.size() > 0 && ((Vcard) active.get(0)).isCSNplus();
    }

    /**
     * Returns true only when the current signature differs from the cache-file copy or the
     * preference copy. In each case below, it returns false after first running syncToFile when
     * the store is dirty, the preference copy is empty, or the file cannot be read. It returns
     * false without syncing while a sync runs, when ArcBlue or its context is missing, or when no
     * signature can be computed.
     */
    public final boolean needsSync() {
        if (syncing) return false;

        if (dirty) {
            syncToFile();
            return false;
        }

        if (ArcBlue.instance == null || ArcBlue.instance.appContext == null) return false;

        String currentSig = computeSignature();
        if (currentSig == null || currentSig.length() == 0) return false;

        String savedSig = ArcBlue.instance.appContext
                .getSharedPreferences(InstallTimeStore.PREFS_NAME, 0)
                .getString(InstallTimeStore.signatureKey, "");

        if (savedSig == null || savedSig.length() == 0) {
            syncToFile();
            return false;
        }

        FileInputStream fis = null;
        // A short read leaves the rest of the 32-byte buffer zero. The hex is then still 64
        // characters, but it no longer matches a full signature.
        byte[] fileBuffer = new byte[32];
        String fileSig = "";

        try {
            fis = new FileInputStream(appContext.getFilesDir().getPath() + "/" + cacheFileName);
            fis.read(fileBuffer, 0, 32);
            fileSig = Util.bytesToHex(fileBuffer);
        }
        catch (Exception e) {
            /* ignore */
        }
        finally {
            if (fis != null) {
                try { fis.close(); } catch (IOException e) { /* ignore */ }
            }
        }

        if (fileSig == null || fileSig.length() == 0) {
            syncToFile();
            return false;
        }

        // For example, a file holding an older signature while preferences hold the current one
        // gives true.
        return !currentSig.equals(fileSig) || !currentSig.equals(savedSig);
    }

    /**
     * Counts rows directly in the table, so cards of any status count, unlike the cache-based
     * lookups, which see only status-1 rows.
     */
    public final boolean cardExists(String confName) {
        SQLiteDatabase db = openDatabase();
        if (db == null) return false;

        boolean exists = false;
        Cursor cursor = db.query(tableName,
                new String[]{"COUNT(*)"},
                confNameColumn + " = ?",
                new String[]{confName},
                null, null, null);
        try {
            if (cursor.moveToFirst()) {
                exists = cursor.getInt(0) > 0;
            }
        } finally {
            cursor.close();
            closeDatabase(db);
        }
        return exists;
    }

    public final void ensureDefaultCard(byte[] masterKey) {
        // The key length must be a non-zero multiple of 16, such as 16 or 32 bytes, or the method
        // returns without any change. Only the length is examined here.
        if (masterKey.length < 16 || masterKey.length % 16 != 0) return;

        if (cachedCards == null) cachedCards = readCards(true);

        ArrayList active = null;
        if (cachedCards != null && cachedCards.size() > 0) {
            active = new ArrayList();
            for (Vcard card : (ArrayList<Vcard>) cachedCards) {
                if (card.getType() != 0 && card.getType() != 3) active.add(card);
            }
        }

        // The first card in table order whose type is neither 0 nor 3, the same filter
        // getActiveCards uses.
        Vcard first = (active != null && active.size() > 0) ? (Vcard) active.get(0) : null;

        // When an active card exists, the update only touches a row whose confName equals that of
        // the newly created type-2 card. Otherwise that card is inserted through insertCard.
        if (first != null) {
            Vcard defaultCard = Vcard.create(appContext, true);
            defaultCard.setOptions(Vcard.ALT_OPTIONS);
            defaultCard.setType(2);

            SQLiteDatabase db = openDatabase();
            if (db != null) {
                // The cache is cleared before writing, so the next lookup rereads the table.
                cachedCards = null;
                ContentValues values = new ContentValues();
                values.put(confNameColumn, defaultCard.getConfName());
                values.put(nameColumn, defaultCard.getName());
                values.put(optionsColumn, defaultCard.getOptions());
                values.put(siteCodeColumn, defaultCard.getSiteCode());
                values.put(typeColumn, defaultCard.getType());
                try {
                    String where = confNameColumn + " = ?";
                    db.update(tableName, values, where, new String[]{defaultCard.getConfName()});
                } finally {
                    dirty = true;
                    closeDatabase(db);
                }
            }
        } else {
            Vcard defaultCard = Vcard.create(appContext, true);
            defaultCard.setOptions(Vcard.ALT_OPTIONS);
            defaultCard.setType(2);
            insertCard(defaultCard);
        }
    }

    /** A stored card that readers may not change or delete. */
    public final boolean isProtected(String confName) {
        // Looks only at cached status-1 rows and takes the last row with this confName, so an
        // unknown name gives false.
        Vcard card = findCardByConfName(confName);
        return card != null && card.isVcardNotDeletable();
    }

    /**
     * True only for a non-null, non-empty password.
     */
    public final boolean hasKey() {
        return password != null && password.length() > 0;
    }

    /**
     * Reads the type straight from the table, whatever the row's status. Returns false when no
     * handle opens or no row has this confName.
     */
    public final boolean isTypeThree(String confName) {
        boolean is3 = false;
        SQLiteDatabase db = openDatabase();
        if (db == null) return false;

        Cursor cursor = db.query(tableName,
                new String[]{typeColumn},
                confNameColumn + " = ?",
                new String[]{confName},
                null, null, null);
        try {
            is3 = cursor.moveToFirst()
                    && cursor.getInt(cursor.getColumnIndex(typeColumn)) == 3;
        } finally {
            cursor.close();
            closeDatabase(db);
        }
        return is3;
    }

    /**
     * Runs under the lock with syncing set, so needsSync backs off meanwhile. An empty signature
     * returns early and leaves dirty set, so the next needsSync tries again.
     */
    public final void syncToFile() {
        lock.lock();
        try {
            syncing = true;
            String signature = computeSignature();

            if (signature == null || signature.length() == 0) {
                syncing = false;
                return;
            }

            // The file and preference copies are written before dirty is cleared, so a later
            // needsSync compares the same 64-character value against both.
            writeCacheFile(signature);
            InstallTimeStore.storeSignature(signature);
            dirty = false;

            TaptapService service = TaptapService.getInstance();
            // Starts the service's security check only after the new signature is saved.
            if (service != null) service.securityCheckStart();
            syncing = false;
        } finally {
            lock.unlock();
        }
    }
}

// Stand-in for SQLCipher's SQLiteDatabase (net.sqlcipher:android-database-sqlcipher), whose Android
// natives cannot load here. It is Android's own SQLite database behind SQLCipher's names: the password
// a database is opened with is accepted and NOT used, so nothing is encrypted on disk.
package net.sqlcipher.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

public final class SQLiteDatabase {
    final android.database.sqlite.SQLiteDatabase database;

    SQLiteDatabase(android.database.sqlite.SQLiteDatabase database) {
        this.database = database;
    }

    public interface CursorFactory {
    }

    /** SQLCipher loads its natives here; Android's SQLite needs nothing. */
    public static void loadLibs(Context context) {
    }

    public Cursor rawQuery(String sql, String[] args) {
        return database.rawQuery(sql, args);
    }

    public void rawExecSQL(String sql) {
        database.rawQuery(sql, null).close();
    }

    public void execSQL(String sql) {
        database.execSQL(sql);
    }

    public SQLiteStatement compileStatement(String sql) {
        return database.compileStatement(sql);
    }

    public Cursor query(String table, String[] columns, String selection, String[] args, String groupBy,
                        String having, String orderBy) {
        return database.query(table, columns, selection, args, groupBy, having, orderBy);
    }

    public Cursor query(boolean distinct, String table, String[] columns, String selection, String[] args,
                        String groupBy, String having, String orderBy, String limit) {
        return database.query(distinct, table, columns, selection, args, groupBy, having, orderBy, limit);
    }

    public long insertOrThrow(String table, String nullColumnHack, ContentValues values) {
        return database.insertOrThrow(table, nullColumnHack, values);
    }

    public int update(String table, ContentValues values, String where, String[] args) {
        return database.update(table, values, where, args);
    }

    public int delete(String table, String where, String[] args) {
        return database.delete(table, where, args);
    }

    public boolean isOpen() {
        return database.isOpen();
    }

    public boolean isReadOnly() {
        return database.isReadOnly();
    }

    public void close() {
        database.close();
    }
}

package com.orange;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteDatabaseHook;

/**
 * The hook CardDatabase opens its database with: after keying it migrates a database written by an
 * older cipher version.
 */
public final class DbErrorHandler implements SQLiteDatabaseHook {
    @Override
    public void preKey(SQLiteDatabase database) {
    }

    @Override
    public void postKey(SQLiteDatabase database) {
        database.rawExecSQL("PRAGMA cipher_migrate;");
    }
}

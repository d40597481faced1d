// Stand-in for SQLCipher's SQLiteDatabaseHook (net.sqlcipher:android-database-sqlcipher), whose
// Android natives cannot load here: the hook is called around opening, as SQLCipher calls it around keying.
package net.sqlcipher.database;

public interface SQLiteDatabaseHook {
    void preKey(SQLiteDatabase database);

    void postKey(SQLiteDatabase database);
}

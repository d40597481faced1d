/*
 * Base for SQLite operations that subclasses implement in execute, with helpers that build
 * equality or IS NULL clauses and matching argument arrays. A null value gets no placeholder and
 * no argument, so the '?' count matches the argument count.
 */
package com.orange;

import android.database.sqlite.SQLiteDatabase;

public abstract class SqlCondition {
    public abstract Object execute(SQLiteDatabase db);

    public String[] selectionArgs(String value) {
        return value == null ? new String[0] : new String[] { value };
    }

    public String whereClause(String key, Object value) {
        return MathUtil.toBuilder(key).append(value == null ? " is null " : " = ?").toString();
    }

    public String andClause(String key, Object value) {
        StringBuilder buf = new StringBuilder(" AND ");
        // Example: key "name" with value "x" gives " AND name = ?", and with null gives " AND name
        // is null ".
        buf.append(key).append(value == null ? " is null " : " = ?");
        return buf.toString();
    }
}

/*
 * Cursor factory for a framework SQLite database. It wraps each compiled SQLiteQuery in a
 * FrameworkSQLiteProgram so that the support query can bind its arguments, and only then returns a
 * plain SQLiteCursor over that query.
 */
package com.orange

import android.database.sqlite.SQLiteCursor
import android.database.sqlite.SQLiteCursorDriver
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteQuery

import androidx.sqlite.db.SupportSQLiteQuery
import androidx.sqlite.db.framework.FrameworkSQLiteProgram

class SqliteCursorFactoryLambda(
    val query: SupportSQLiteQuery
) : (SQLiteDatabase?, SQLiteCursorDriver?, String?, SQLiteQuery) -> SQLiteCursor {
    override fun invoke(db: SQLiteDatabase?, driver: SQLiteCursorDriver?, editTable: String?, query: SQLiteQuery): SQLiteCursor {
        val supportQuery = FrameworkSQLiteProgram(query)
        // this.query is the support query held by the factory; the bare query is the SQLiteQuery
        // parameter that shadows it.
        this.query.bindTo(supportQuery)
        return SQLiteCursor(driver, editTable, query)
    }
}

/*
 * Binds one string key to three uses: a predicate that matches that exact string, a database
 * action, and a navigation button press.
 */
package com.orange

import android.database.sqlite.SQLiteDatabase
import com.facebook.common.internal.Predicate
import com.reactnativenavigation.utils.Functions
import com.reactnativenavigation.viewcontrollers.viewcontroller.ViewController

@PublishedApi
internal class KeyedCacheOperation(private val key: String): Predicate<Any>, KeyedAction, Functions.Func1<Any> {
    override fun apply_2(o: Any?): Boolean {
        // Throws, instead of returning false, when o is null or not a String.
        return key == o as String
    }
    override fun apply(o: Any): Any? {
        (o as SQLiteDatabase).run {
            // The key itself is compiled and run as SQL before the cleanup delete.
            compileStatement(key).execute()

            compileStatement("DELETE FROM events WHERE num_attempts >= 16").execute()
        }
        return null
    }
    override fun run_2(o: Any?) {
        (o as ViewController<*>).sendOnNavigationButtonPressed(key)
    }
}

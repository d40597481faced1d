package com.oblevex.justinmobile.sdk.util.commons.util.logger

import android.util.Log

/** Loggers that write to Android's log under the class's simple name. */
object LoggerFactory {
    @JvmStatic
    fun getLogger(type: Class<*>): ILogger = object : ILogger {
        private val tag = type.simpleName

        override fun debug(message: String) { Log.d(tag, message) }

        override fun info(message: String) { Log.i(tag, message) }

        override fun warn(message: String) { Log.w(tag, message) }

        override fun error(message: String) { Log.e(tag, message) }

        override fun error(message: String, error: Throwable) { Log.e(tag, message, error) }
    }
}

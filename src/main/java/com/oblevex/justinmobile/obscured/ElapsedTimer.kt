package com.oblevex.justinmobile.obscured

import android.os.SystemClock

/** Seconds since the current opening started, for the logs. */
object ElapsedTimer {
    private var startedAt = 0L

    fun start() {
        startedAt = SystemClock.elapsedRealtime()
    }

    fun elapsedSeconds(): Double = (SystemClock.elapsedRealtime() - startedAt) / 1000.0

    fun elapsed(): Double = elapsedSeconds()
}

@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.orange

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.channels.produce
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.internal.DONE
import kotlinx.coroutines.flow.internal.NULL
import kotlinx.coroutines.selects.onTimeout
import kotlinx.coroutines.selects.select

/**
 * Body of a debounce operator: a value of this flow is passed on to the downstream collector only when no newer
 * value arrives within the timeout that [timeoutMillis] returns for it. A timeout of zero emits it at once.
 *
 * Fails with [IllegalArgumentException] if [timeoutMillis] returns a negative value.
 */
@OptIn(ExperimentalCoroutinesApi::class)
fun <T> Flow<T>.debounceBlock(timeoutMillis: (T) -> Long): suspend CoroutineScope.(FlowCollector<T>) -> Unit = { downstream ->

    // Produce the channel scoped to the whole operator flow
    val values = produce<Any> {
        // A null upstream value is sent as NULL, so that null in lastValue can keep meaning that
        // nothing is pending.
        this@debounceBlock.collect { value -> send(value ?: NULL) }
    }

    var lastValue: Any? = null

    while (lastValue !== DONE) {
        // The loop-local timeout stays 0 when nothing is pending; select then only waits on the
        // channel.
        var timeout = 0L
        if (lastValue != null) {
            timeout = timeoutMillis(unboxNull(lastValue))
            // Checked for every pending value, so a negative timeout fails the collection before
            // anything is emitted for that value.
            require(timeout >= 0L) { "Debounce timeout should not be negative" }
            // A zero timeout emits at once and clears the pending value, so select does not also
            // arm onTimeout.
            if (timeout == 0L) {
                downstream.emit(unboxNull(lastValue))
                lastValue = null
            }
        }

        select<Unit> {
            if (lastValue != null) {
                // Armed only while a value is pending; if it fires first, that value is emitted
                // and the wait starts over.
                onTimeout(timeout) {
                    downstream.emit(unboxNull(lastValue))
                    lastValue = null
                }
            }
            // A newer value replaces the pending one without emitting it, which is what drops
            // values that arrive within the timeout.
            values.onReceiveCatching { result ->
                if (result.isSuccess) {
                    lastValue = result.getOrThrow()
                } else {
                    // An upstream failure is rethrown here and the pending value is lost; only a
                    // normal close flushes it.
                    result.exceptionOrNull()?.let { throw it }
                    if (lastValue != null) downstream.emit(unboxNull(lastValue))
                    // DONE ends the loop after the last pending value has been emitted.
                    lastValue = DONE
                }
            }
        }
    }
}

// Turns the NULL placeholder that stands for a null upstream value back into null.
@Suppress("UNCHECKED_CAST")
private fun <T> unboxNull(value: Any?): T = (if (value === NULL) null else value) as T

package com.orange

import com.onesignal.common.events.CallbackProducer

suspend fun <T> CallbackProducer<T>.invokeCallback(callback: suspend (T) -> Unit) {
    // Does nothing when the producer holds no callback.
    val current = this.callback ?: return
    callback(current)
}

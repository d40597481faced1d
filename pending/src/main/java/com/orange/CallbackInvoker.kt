package com.orange

import com.onesignal.common.events.CallbackProducer

suspend fun <T> CallbackProducer<T>.invokeCallback(callback: suspend (T) -> Unit) {
    // Throws NullPointerException when the producer holds no callback.
    callback(this.callback!!)
}

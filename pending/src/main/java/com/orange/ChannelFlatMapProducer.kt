/*
 * Flattens a channel into this producer: each value maps to an inner channel, and all of that
 * channel's elements are sent on before the next value is read.
 */
package com.orange

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.toChannel

@PublishedApi
internal suspend inline fun <T, R> ProducerScope<R>.channelFlatMapProducer(channel: ReceiveChannel<T>, crossinline transform: suspend (T) -> ReceiveChannel<R>){
    for (value in channel) {
        transform(value).toChannel(this)
    }
}

package com.orange

import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.flow.FlowCollector

/**
 * Sends every collected value to [channel], suspending while the channel is full; [kind] tells the
 * collectors apart.
 */
class ChannelSendCollector<T>(private val channel: SendChannel<T>, val kind: Int) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        channel.send(value)
    }
}

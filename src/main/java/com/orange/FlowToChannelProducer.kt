/*
 * Forwards each value collected from a flow into this producer through a ChannelSendCollector.
 */
package com.orange

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.Flow

@PublishedApi
internal suspend inline fun <T> ProducerScope<T>.flowToChannelProducer(flow: Flow<T>) {
    flow.collect(ChannelSendCollector(this, 1))
}

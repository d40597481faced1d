@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalCoroutinesApi::class)

package com.orange

import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.internal.ChannelFlow

/**
 * Collects this [ChannelFlow] into the given producer [scope].
 */
suspend fun <T> ChannelFlow<T>.collect(scope: ProducerScope<T>) = collectTo(scope)

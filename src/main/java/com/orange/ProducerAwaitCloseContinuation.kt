/*
 * Suspends a producer until its channel closes or is cancelled, then runs block.
 */
package com.orange

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

private suspend fun ProducerScope<Any?>.producerAwaitClose(block: () -> Unit) {
    awaitClose(block)
}

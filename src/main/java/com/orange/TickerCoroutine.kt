package com.orange

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.delay

/**
 * Sends [Unit] to the channel every [delayMillis] milliseconds, starting after a first delay.
 */
suspend fun ProducerScope<Unit>.TickerChannel(delayMillis: Long) {
  delay(delayMillis)
  // Never ends by itself; it stops only when the producer scope is cancelled or send fails on a
  // closed channel.
  while (true) {
    channel.send(Unit)
    delay(delayMillis)
  }
}

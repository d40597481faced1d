package com.orange

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector

/**
 * Forwards values to [downstream] while the running count in [consumed] stays below [limit];
 * the value that reaches the limit is handed to [emitAndAbort] together with [owner].
 */
class LimitedFlowCollector(
  val consumed: Ref.IntRef,
  val limit: Int,
  val downstream: FlowCollector<Any?>,
  val owner: Any?
) : FlowCollector<Any?> {
  override suspend fun emit(value: Any?) {
    // The count rises before the check, so with limit 3 the first two values pass and the third
    // goes to emitAndAbort.
    if (++consumed.element < limit) {
      downstream.emit(value)
      return
    }
    // Called for every value that reaches or exceeds the limit.
    emitAndAbort(downstream, value, owner)
  }
}

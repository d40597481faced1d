package com.orange

import kotlinx.coroutines.flow.FlowCollector
import kotlin.coroutines.cancellation.CancellationException

/**
 * Ends a flow's collection early once an operator has what it needs; [owner] names the operator
 * that threw it.
 */
class AbortFlowException(val owner: Any?) : CancellationException("Flow was aborted, no more elements needed")

/** Emits the last wanted [value] to [collector], then aborts the flow on behalf of [owner]. */
suspend fun emitAndAbort(collector: FlowCollector<Any?>, value: Any?, owner: Any?) {
    collector.emit(value)
    throw AbortFlowException(owner)
}

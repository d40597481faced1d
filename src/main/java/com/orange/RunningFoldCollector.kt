/*
 * Applies a running fold: each value updates the shared accumulator, and the new accumulator is
 * emitted downstream.
 */
package com.orange

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector

@PublishedApi
internal class RunningFoldCollector(private val accumulator: Ref.ObjectRef<Any?>, private val operation:suspend (Any?, Any?) -> Any?, private val collector: FlowCollector<Any?>): FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        // With element 0, addition as the operation, and inputs 1 then 2, this emits 1 and then 3.
        accumulator.element = operation(accumulator.element, value)
        return collector.emit(accumulator.element)
    }
}

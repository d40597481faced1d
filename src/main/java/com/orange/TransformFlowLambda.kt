/*
 * Emits the result of transforming one value, or the first two entries of an array, downstream.
 */
package com.orange

import kotlinx.coroutines.flow.FlowCollector

@PublishedApi
internal suspend inline fun <T, R> FlowCollector<R>.transformFlowLambda(value: T, crossinline transform: suspend (T) -> R){
    emit(transform(value))
}

@PublishedApi
internal suspend inline fun <R> FlowCollector<R>.transformFlowLambdaPair(values: Array<Any?>, crossinline transform: suspend (a: Any?, b: Any?) -> R){
    // An array with fewer than two entries throws, and any later entries are ignored.
    emit(transform(values[0], values[1]))
}

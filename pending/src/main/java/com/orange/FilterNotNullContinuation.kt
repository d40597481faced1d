@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "DEPRECATION_ERROR", "UNCHECKED_CAST")

package com.orange

import kotlinx.coroutines.channels.ChannelIterator
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.filterNotNullTo
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Continuation of [filterNotNullTo]: keeps its state while suspended and re-enters it on resumption.
 */
class FilterNotNullContinuation protected constructor() : ContinuationImpl(null) {
    @JvmField var destination: Collection<*>? = null
    @JvmField var channel: ReceiveChannel<*>? = null
    @JvmField var iterator: ChannelIterator<*>? = null
    @JvmField var result: Any? = null
    /**
     * Resumption state; its top bit, set below, signals that the call is resuming rather than
     * starting.
     */
    @JvmField var label: Int = 0

    override fun invokeSuspend(`result`: Result<Any?>): Any? {
        this.result = `result`.value
        this.label = this.label or Int.MIN_VALUE
        // filterNotNullTo does not know this continuation and starts afresh, so it gets the saved
        // destination and channel, and the element that the suspended hasNext() received goes
        // into the destination first.
        if (this.result == true) iterator!!.next()?.let { (destination as MutableCollection<Any>).add(it) }
        val filterNotNull: suspend ReceiveChannel<Any?>.(MutableCollection<Any>) -> MutableCollection<Any> =
            ReceiveChannel<Any?>::filterNotNullTo
        // The suspend function is invoked through its compiled form, which takes the continuation
        // as last parameter.
        val resume = filterNotNull as (ReceiveChannel<Any?>?, MutableCollection<Any>?, Continuation<Any?>) -> Any?
        return resume(channel as ReceiveChannel<Any?>?, destination as MutableCollection<Any>?, this)
    }
}

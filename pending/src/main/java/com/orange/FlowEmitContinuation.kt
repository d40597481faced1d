/*
 * Resumes a suspended emit of its owner: it stores the result, sets the sign bit of label, and
 * calls emit again with a null value and itself.
 */
package com.orange

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

@PublishedApi
internal class FlowEmitContinuation(private val owner: FlowEmitter<Any?>, completion: Continuation<Any?>?): ContinuationImpl(completion){
    @JvmField
    var result: Any? = null
    @JvmField
    var label = 0
    @Suppress("FunctionName")
    override fun invokeSuspend(`$result`: Result<Any?>): Any? {
        this.result = `$result`
        label = label or Int.MIN_VALUE
        return owner.emit(null, this)
    }
}

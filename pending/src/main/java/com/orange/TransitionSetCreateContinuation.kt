/*
 * Holds the suspended state of TransitionSetCreator.create between suspension points. The label
 * records where execution resumes. The lateinit and nullable fields keep the view controllers,
 * transition sets and spilled values from one step to the next. invokeSuspend feeds the resumed
 * result back into create with this object as its continuation.
 */
package com.orange

import com.reactnativenavigation.viewcontrollers.viewcontroller.ViewController
import com.reactnativenavigation.views.element.TransitionSet
import com.reactnativenavigation.views.element.TransitionSetCreator

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

class TransitionSetCreateContinuation(
    @JvmField val creator: TransitionSetCreator,
    continuation: Continuation<Any?>?,
):ContinuationImpl(continuation) {
    @JvmField var label:Int = 0
    /**
     * Last value or failure delivered on resumption, stored before create is entered again.
     */
    @JvmField var result:Result<Any?>? = null
    
    lateinit var fromViewController:ViewController
    lateinit var toViewController:ViewController

    @JvmField var fromTransitionSet:TransitionSet? = null
    @JvmField var toTransitionSet:TransitionSet? = null
    @JvmField var resultTransitionSet: TransitionSet? = null

    lateinit var spillA:Any
    lateinit var spillB:Any
    
    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // mark the call as a resumption of the suspended create()
        label = label or Int.MIN_VALUE
        return creator.create(null, null, null, this)
    }
}

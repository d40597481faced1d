package com.oblevex.justinmobile.obscured

import au.com.ds.ef.EasyFlow
import au.com.ds.ef.EventEnum
import au.com.ds.ef.StateEnum
import au.com.ds.ef.SyncExecutor
import au.com.ds.ef.Transition
import au.com.ds.ef.call.StateHandler
import au.com.ds.ef.err.LogicViolationError

/**
 * A state machine over EasyFlow, run on the caller's thread. Its contexts are [HceStack]s: each
 * keeps the state in its session, and an event that the graph does not allow in the current state
 * raises [NfcException].
 */
class StateMachine<C : HceStack> internal constructor(private val flow: EasyFlow<C>, completion: ProcessCompletion) {
    init {
        flow.executor<C>(SyncExecutor())
        @Suppress("UNCHECKED_CAST")
        flow.whenFinalState<C>(completion as StateHandler<C>)
        // The state just entered, read after the handlers, so a nested event's state stays.
        flow.whenEnter(StateHandler<C> { _, context -> context.setSession(context.state as NfcState) })
    }

    fun start(context: C) = start(false, context)

    /** With [enterCurrent], a context that already has a state enters it again. */
    fun start(enterCurrent: Boolean, context: C) {
        context.setOwner(this)
        flow.start(enterCurrent, context)
    }

    fun addListener(context: C) = start(context)

    fun withListener(context: C) = start(context)

    @Throws(NfcException::class)
    fun send(event: HceMessage, context: C) {
        try {
            flow.trigger(event, context)
        } catch (e: LogicViolationError) {
            throw NfcException(e.message)
        }
    }

    @Throws(NfcException::class)
    fun fire(event: HceMessage, context: C) = send(event, context)

    @Throws(NfcException::class)
    fun dispatch(event: HceMessage, context: C) = send(event, context)

    fun trySend(event: HceMessage, context: C): Boolean = flow.safeTrigger(event, context)

    fun getTransitions(state: NfcState?): List<Transition> = flow.getAvailableTransitions(state)

    fun whenEnter(state: StateEnum, callback: ActionCallback<C>): StateMachine<C> = apply { flow.whenEnter(state, callback) }

    fun whenLeave(state: StateEnum, callback: ActionCallback<C>): StateMachine<C> = apply { flow.whenLeave(state, callback) }

    fun whenEvent(event: EventEnum, callback: ActionCallback<C>): StateMachine<C> = apply { flow.whenEvent(event, callback) }

    fun whenPhase(state: StateEnum, callback: ActionCallback<C>) = whenEnter(state, callback)

    fun thenPhase(state: StateEnum, callback: ActionCallback<C>) = whenLeave(state, callback)

    fun onState(state: StateEnum, callback: ActionCallback<C>) = whenEnter(state, callback)

    fun onEvent(event: EventEnum, callback: ActionCallback<C>) = whenEvent(event, callback)

    fun addEventListener(event: EventEnum, callback: ActionCallback<C>) = whenEvent(event, callback)
}

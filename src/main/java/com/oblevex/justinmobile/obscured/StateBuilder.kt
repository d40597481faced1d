package com.oblevex.justinmobile.obscured

import au.com.ds.ef.EasyFlow
import au.com.ds.ef.EventEnum
import au.com.ds.ef.FlowBuilder
import au.com.ds.ef.StateEnum
import au.com.ds.ef.StatefulContext
import au.com.ds.ef.Transition

/**
 * Builds a [StateMachine] with EasyFlow's builder: a start state, the transitions out of it, each
 * with the transitions out of its target, and the completion run in final states.
 */
object StateBuilder {
    fun on(event: EventEnum): FlowBuilder.ToHolder = FlowBuilder.on(event)

    /** [on] with the machine's state, event and context types named, as the connection flow writes it. */
    @JvmName("onTyped")
    fun <S : StateEnum, E : EventEnum, C : HceStack> on(event: E): FlowBuilder.ToHolder = FlowBuilder.on(event)

    fun onEvent(event: EventEnum) = on(event)

    fun from(state: StateEnum) = Definition(state)

    @JvmName("fromTyped")
    fun <S : StateEnum, E : EventEnum, C : HceStack> from(state: S) = Definition(state)

    fun forState(state: StateEnum) = Definition(state)

    fun startState(state: StateEnum) = Definition(state)

    fun initial(state: StateEnum) = Definition(state)

    /** A start state and the transitions out of it. */
    class Definition internal constructor(state: StateEnum) {
        private val builder = FlowBuilder.from<StatefulContext>(state)
        private val transitions = mutableListOf<Transition>()

        fun transit(vararg next: Transition) = apply { transitions += next }

        fun transitions(vararg next: Transition) = transit(*next)

        fun withTransitions(vararg next: Transition) = transit(*next)

        @JvmName("withTransitionArray")
        fun withTransitions(next: Array<Transition>) = transit(*next)

        fun <C : HceStack> build(completion: ProcessCompletion): StateMachine<C> {
            val flow: EasyFlow<C> = builder.transit(*transitions.toTypedArray())
            return StateMachine(flow, completion)
        }

        fun <C : HceStack> withCompletion(completion: ProcessCompletion): StateMachine<C> = build(completion)
    }
}

/** The builder under the name the secure session layer uses. */
typealias StateMachineBuilder = StateBuilder

fun FlowBuilder.ToHolder.toState(state: StateEnum): Transition = to(state)

fun FlowBuilder.ToHolder.transitionTo(state: StateEnum): Transition = to(state)

fun FlowBuilder.ToHolder.goTo(state: StateEnum): Transition = to(state)

fun FlowBuilder.ToHolder.toPhase(state: StateEnum): Transition = to(state)

fun FlowBuilder.ToHolder.finishIn(state: StateEnum): Transition = finish(state)

fun Transition.withChildren(vararg next: Transition): Transition = transit(*next)

fun Transition.transitions(vararg next: Transition): Transition = transit(*next)

fun Transition.then(next: Array<Transition>): Transition = transit(*next)

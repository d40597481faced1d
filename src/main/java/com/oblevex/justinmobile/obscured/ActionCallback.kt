package com.oblevex.justinmobile.obscured

import au.com.ds.ef.call.ContextHandler

/** What a state machine runs on entering or leaving a state, or on an event. */
fun interface ActionCallback<C : HceStack> : ContextHandler<C> {
    fun execute(context: C)

    override fun call(context: C) = execute(context)
}

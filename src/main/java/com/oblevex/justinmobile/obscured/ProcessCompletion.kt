package com.oblevex.justinmobile.obscured

import au.com.ds.ef.StateEnum
import au.com.ds.ef.call.StateHandler

/** Marks a context finished when its state machine reaches a final state. */
class ProcessCompletion : StateHandler<HceStack> {
    override fun call(state: StateEnum, context: HceStack) = context.finish()
}

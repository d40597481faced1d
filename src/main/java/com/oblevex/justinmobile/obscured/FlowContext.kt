package com.oblevex.justinmobile.obscured

import com.oblevex.justinmobile.sdk.exceptions.JustinException

/** A connection's state machine context: its phase, the error that ends it, the lock's parameters. */
class FlowContext : HceStack() {
    var exception: JustinException? = null
    var parameters: BleParameters? = null

    fun phase(): BleStates.ConnectionPhase = state as BleStates.ConnectionPhase

    fun getPhase(): BleStates.ConnectionPhase = phase()

    fun fire(event: HceMessage) = send(event)

    fun setError(error: JustinException) { exception = error }

    fun setBleParameters(bleParameters: BleParameters) { parameters = bleParameters }
}

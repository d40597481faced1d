package com.oblevex.justinmobile.obscured

/**
 * What a connection and its version handler share: whether the link is up and whether an opening
 * runs, and where the handler's outcome goes.
 */
class JustinProcessStatus {
    @set:JvmName("markConnected")
    var isConnected = false

    var connected: Boolean
        @JvmName("connectedFlag") get() = isConnected
        @JvmName("connectedFlagSet") set(value) { isConnected = value }

    var isRunning = false

    val servicesDiscovered: Boolean get() = isRunning

    var callbacks: KeyRetrieveCallbacks? = null

    fun setConnected(value: Boolean) { isConnected = value }
}

package com.oblevex.justinmobile.obscured

/** The conditions a connection's idle and connecting phases hold on entry and exit. */
object StateGuard {
    /** Entering IDLE, the connection is ready for a new connect. */
    @JvmField
    val isConnect = true

    /** Leaving CONNECTING, the link to the Bluetooth service is up. */
    @JvmField
    val isConnectedToBleService = true
}

package com.oblevex.justinmobile.obscured

/** What coordinates a protocol stack over one reader's session. */
interface StackLayer {
    fun completeTransaction()

    fun setErrorCode(errorCode: Int)
}

/** The coordinator under the name the key's protocol layer uses. */
typealias StateCoordinator = StackLayer

/** The key source under the name the key's protocol layer uses. */
typealias KeyProvider = KeyLayer

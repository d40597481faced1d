package com.oblevex.justinmobile.obscured

/** The ISO-7816-4 layer, as the HCE service drives it. */
interface IsoLayer {
    fun processApdu(data: ByteArray): ByteArray

    /** The reader left: the transaction's outcome goes to the app. */
    fun onIdle()

    fun onError(error: Int)

    fun cleanUp()
}

package com.oblevex.justinmobile.sdk.hce

import android.nfc.cardemulation.HostApduService
import android.os.Bundle
import com.oblevex.justinmobile.obscured.Iso7816Layer
import com.oblevex.justinmobile.obscured.IsoLayer
import com.oblevex.justinmobile.obscured.KeyRetriever
import com.oblevex.justinmobile.obscured.StackVersion
import com.oblevex.justinmobile.obscured.StackVersionDetector
import com.oblevex.justinmobile.sdk.common.IJustinResultCallbacks

/**
 * The host card emulation service a lock's NFC reader talks to. A SELECT of the key's AID starts
 * a session in the protocol version it names; the following APDUs go to the ISO-7816-4 layer, and
 * when the reader leaves, the outcome goes to the result callback. The app sets the key retriever
 * and the callback beforehand.
 */
open class JustinHceBase : HostApduService() {
    private var isoLayer: IsoLayer? = null

    override fun processCommandApdu(commandApdu: ByteArray, extras: Bundle?): ByteArray {
        if (commandApdu.size > 1 && commandApdu[1] == SELECT) {
            val version = StackVersionDetector().detectStackVersion(commandApdu)
            if (version != StackVersion.STACK_UNKNOWN) {
                isoLayer = Iso7816Layer(version)
                return Iso7816Layer.appendSuccess(byteArrayOf())
            }
        }
        return isoLayer?.processApdu(commandApdu) ?: Iso7816Layer.getStatusBytes()
    }

    override fun onDeactivated(reason: Int) {
        isoLayer?.let {
            it.onIdle()
            it.cleanUp()
        }
        isoLayer = null
    }

    companion object {
        private const val SELECT = 0xA4.toByte()
        private var keyRetriever: KeyRetriever? = null
        private var resultCallback: IJustinResultCallbacks? = null
        private var rwMode = true

        @JvmStatic
        fun getKeyRetriever(): KeyRetriever? = keyRetriever

        @JvmStatic
        fun getResultCallback(): IJustinResultCallbacks? = resultCallback

        @JvmStatic
        fun isDigitalKeyInRWMode(): Boolean = rwMode

        /** Sets where keys come from, where outcomes go, and whether sessions may write all tags. */
        @JvmStatic
        fun configure(retriever: KeyRetriever, callback: IJustinResultCallbacks, readWrite: Boolean) {
            keyRetriever = retriever
            resultCallback = callback
            rwMode = readWrite
        }
    }
}

package com.oblevex.justinmobile

import com.oblevex.justinmobile.obscured.InvalidPacketException
import com.oblevex.justinmobile.obscured.Iso7816Layer
import com.oblevex.justinmobile.obscured.JustinProtocolLayer
import com.oblevex.justinmobile.obscured.KeyLayer
import com.oblevex.justinmobile.obscured.NfcException
import com.oblevex.justinmobile.obscured.SspLayer
import com.oblevex.justinmobile.obscured.StackLayer
import com.oblevex.justinmobile.obscured.StackVersion
import com.oblevex.justinmobile.sdk.common.IJustinResultCallbacks
import com.oblevex.justinmobile.sdk.exceptions.JustinException
import com.oblevex.justinmobile.sdk.hce.JustinHceBase
import com.oblevex.justinmobile.sdk.model.DigitalKey
import com.oblevex.justinmobile.sdk.model.JustinResult
import com.orange.IsoEvent
import com.orange.IsoState
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ProtocolStatesTest {
    private fun bytes(vararg b: Int) = ByteArray(b.size) { b[it].toByte() }

    @Test
    fun isoLayerFollowsItsGraph() {
        JustinHceBase.configure({ null }, object : IJustinResultCallbacks {
            override fun onSuccess(result: JustinResult) = Unit
            override fun onFailure(exception: JustinException) = Unit
        }, true)
        val layer = Iso7816Layer(StackVersion.STACK_0100)
        val stack = layer.stack!!

        // The first part of a chained request is buffered and acknowledged.
        assertArrayEquals(bytes(0x90, 0x00), layer.processApdu(bytes(0x10, 0xC2, 0, 0, 2, 1, 2)))
        assertEquals(IsoState.MULTI_RECV, stack.currentState())
        // A GET RESPONSE in the middle of a chain is refused, and the layer starts over.
        assertArrayEquals(bytes(0x6F, 0x00), layer.processApdu(bytes(0x00, 0xC0, 0, 0, 0x10)))
        assertEquals(IsoState.SELECTED, stack.currentState())
    }

    @Test
    fun secureSessionRefusesAStepOutOfOrder() {
        val protocol = JustinProtocolLayer(object : StackLayer {
            override fun completeTransaction() = Unit
            override fun setErrorCode(errorCode: Int) = Unit
        }, object : KeyLayer {
            override fun getKey() = DigitalKey(TestKeys.READER_KEY)
            override fun retrieveKey(data: ByteArray) = throw UnsupportedOperationException()
        })
        val ssp = SspLayer(protocol)

        // Step 1 answers RandomB encrypted under kN and moves to AUTH_STEP_1.
        assertEquals(33, ssp.handlePacket(bytes(0x01, 0x01)).size)
        val error = assertThrows(InvalidPacketException::class.java) { ssp.handlePacket(bytes(0x01, 0x01)) }
        assertEquals("SSP Error - Inconsistent machine state", error.message)
    }
}

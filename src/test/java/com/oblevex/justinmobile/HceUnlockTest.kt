package com.oblevex.justinmobile

import com.mellarel.app.standins.LockNfcReader
import com.oblevex.justinmobile.TestKeys.tlv
import com.oblevex.justinmobile.obscured.HexUtils
import com.oblevex.justinmobile.obscured.KeyUpdateCallback
import com.oblevex.justinmobile.sdk.common.DigitalKeyRetrieveParams
import com.oblevex.justinmobile.sdk.common.IJustinResultCallbacks
import com.oblevex.justinmobile.sdk.exceptions.JustinException
import com.oblevex.justinmobile.sdk.hce.JustinHceBase
import com.oblevex.justinmobile.sdk.model.DigitalKey
import com.oblevex.justinmobile.sdk.model.JustinResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HceUnlockTest : IJustinResultCallbacks, KeyUpdateCallback {
    private val installation = byteArrayOf(1, 2, 3, 4, 5, 6, 7, 8)
    private var result: JustinResult? = null
    private var error: JustinException? = null
    private var updatedKey: DigitalKey? = null
    private lateinit var reader: LockNfcReader

    override fun onSuccess(result: JustinResult) { this.result = result }

    override fun onFailure(exception: JustinException) { error = exception }

    override fun onDigitalKeyUpdated(digitalKey: DigitalKey, params: DigitalKeyRetrieveParams) { updatedKey = digitalKey }

    @Before
    fun setUp() {
        JustinHceBase.configure({ params ->
            if (params.installationId == HexUtils.toHex(installation)) DigitalKey(TestKeys.READER_KEY) else null
        }, this, true)
        reader = LockNfcReader(Robolectric.setupService(JustinHceBase::class.java), TestKeys.SESSION_KEY)
    }

    @Test
    fun readerOpensWithTheKeyAndLeavesItsAudit() {
        val audit = tlv(0x01, ByteArray(16) { it.toByte() })
        reader.auditOnOpen = byteArrayOf(0x01) + audit

        assertTrue(reader.open(installation, accessTag = 0x0A, resultTag = 0x08))
        assertEquals(JustinResult(1, HexUtils.toHex(audit)), result)
        // The key now carries the reader's result and audit in its result tag.
        assertTrue(updatedKey!!.buildHexData()!!.contains(HexUtils.toHex(byteArrayOf(0x01) + audit)))
    }

    @Test
    fun commandWithBadCrcEndsInTheGenericError() {
        reader.spoilCrc = true

        assertFalse(reader.open(installation, accessTag = 0x0A, resultTag = 0x08))
        assertNull(result)
        assertEquals(400, error!!.code)
    }
}

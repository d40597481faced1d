package com.oblevex.justinmobile

import com.oblevex.justinmobile.TestKeys.general
import com.oblevex.justinmobile.TestKeys.key
import com.oblevex.justinmobile.sdk.exceptions.JustinException
import com.oblevex.justinmobile.sdk.model.DigitalKey
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DigitalKeyTest {
    @Test
    fun keyParsesAndWritesBackUnchanged() {
        // A value over 255 bytes takes a two-byte length (82 01 2C for 300).
        val hex = key(general(0x0A, 0x03, byteArrayOf(1, 2)), general(0x0B, 0x01, ByteArray(300) { it.toByte() }))
        assertEquals(hex, DigitalKey(hex).buildHexData())
    }

    @Test
    fun keyWithoutItsMandatoryTagsIsRefused() {
        val error = assertThrows(JustinException::class.java) { DigitalKey("0401AA050100") }
        assertEquals(402, error.code)
    }

    @Test
    fun mergeFollowsEachTagsPermissions() {
        val removable = 0x10 or 0x01
        val current = DigitalKey(
            key(
                general(0x0A, removable, byteArrayOf(1)),
                general(0x0B, 0x01, byteArrayOf(1)),
                general(0x0C, 0x01, byteArrayOf(1)),
            ),
        )
        val update = DigitalKey(
            key(
                general(0x0B, 0x01 or 0x20, byteArrayOf(2)),
                general(0x0C, 0x01, byteArrayOf(2)),
                general(0x0D, 0x01, byteArrayOf(2)),
            ),
        )
        // 0x0A is removable and absent: dropped. 0x0B grants overwrite: replaced. 0x0C neither:
        // kept. 0x0D is new: added.
        val merged = key(
            general(0x0B, 0x01 or 0x20, byteArrayOf(2)),
            general(0x0C, 0x01, byteArrayOf(1)),
            general(0x0D, 0x01, byteArrayOf(2)),
        )
        assertEquals(merged, current.merge(update).buildHexData())
    }
}

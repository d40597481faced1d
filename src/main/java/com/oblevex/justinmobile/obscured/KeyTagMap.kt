/*
 * Parses a hex string into a mutable map of KeyTag entries keyed by TagId, and TagCodec encodes
 * them back with buildHexData. Hex that HexUtils rejects becomes JustinException(402) during
 * construction. isValid checks that the primary and secondary tags are present and hold
 * well-formed hex. Equality and hashing look only at which tag ids are present.
 */
package com.oblevex.justinmobile.obscured

import android.text.TextUtils
import androidx.annotation.VisibleForTesting
import com.oblevex.justinmobile.sdk.common.OpenForTesting
import com.oblevex.justinmobile.sdk.exceptions.JustinException

@OpenForTesting
abstract class KeyTagMap @Throws(JustinException::class) constructor(hexData: String) {

    /**
     * The primary value must be non-empty hex of exactly tagValueLength (32) characters. The
     * secondary value must be present, non-empty and hex, but may have any length.
     */
    open fun isValid() : Boolean {
        val primaryTag = TagId(TagConstants.primaryTag())
        val secondaryTag = TagId(TagConstants.secondaryTag())
        return if (keyTags.containsKey(primaryTag)) {
            val primaryTagValue = keyTags[primaryTag]!!.hexValue
            if (!TextUtils.isEmpty(primaryTagValue)
                && HexUtils.isValidHex(primaryTagValue)
                && primaryTagValue.length == tagValueLength.toInt()
            ) {
                if (keyTags.containsKey(secondaryTag)) {
                    val secondaryTagValue = keyTags[secondaryTag]!!.hexValue
                    !TextUtils.isEmpty(secondaryTagValue)
                            && HexUtils.isValidHex(secondaryTagValue)
                } else {
                    false
                }
            } else {
                false
            }
        } else {
            false
        }
    }

    internal open fun containsKeyTag(tagId: TagId): Boolean {
        return keyTags.containsKey(tagId)
    }

    internal open fun updateKeyTag(tag: KeyTag) {
        // Add or replace the tag under its id
        val tagId = tag.tagId
        // An existing entry with the same id is overwritten.
        keyTags[tagId] = tag
    }

    /**
     * Encodes the tags back to hex data.
     */
    open fun buildHexData(): String? {
        return TagCodec.encodeTags(keyTags)
    }

    /**
     * Returns the map's live key view, so removing an id through it also removes that entry.
     */
    internal open val tagSet: MutableSet<TagId>
        get() = keyTags.keys

    internal open fun getKeyTag(tagId: TagId): KeyTag? {
        return keyTags[tagId]
    }

    @VisibleForTesting
    internal open val tags: Map<TagId, KeyTag>?
        get() = keyTags

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        val that = other as KeyTagMap
        // Tag values are ignored, so two maps with the same ids but different values compare
        // equal.
        return keyTags.keys == that.keyTags.keys
    }

    override fun hashCode(): Int {
        // Combines only the keys, the same part of the map that equals compares.
        var hashCode = 0
        for (tagId in keyTags.keys) {
            hashCode = 17 * hashCode + tagId.hashCode()
        }
        return hashCode
    }

    protected val tagValueLength: Byte = 32
    internal val keyTags: MutableMap<TagId, KeyTag>

    init {
        // Only IllegalArgumentException is turned into code 402; anything TagCodec.parseTags
        // throws passes through unchanged.
        val bytes = try {
            HexUtils.hexToBytes(hexData)
        } catch (e: IllegalArgumentException) {
            throw JustinException(402)
        }
        keyTags = TagCodec.parseTags(bytes).toMutableMap()
    }
}

package com.oblevex.justinmobile.sdk.model

import com.oblevex.justinmobile.obscured.KeyTag
import com.oblevex.justinmobile.obscured.KeyTagMap
import com.oblevex.justinmobile.sdk.exceptions.JustinException

/**
 * Class that represents the digital key that a Justin instance has.
 * @param hexData hexadecimal string with the contents of the key to generate the internal representation.
 */
open class DigitalKey @Throws(JustinException::class) constructor(hexData: String) : KeyTagMap(hexData) {
    /**
     * Updates the contents of the current digital key with an updated one.
     * Depending on permissions, tags may be updated, added or deleted in the current digital key.
     * @param updatedDigitalKey the digital key with which the current digital key will be updated.
     * @return reference to the digital key.
     */
    @Synchronized
    open fun merge(updatedDigitalKey: DigitalKey): DigitalKey {
        // Replaceable tags that are absent from the update are dropped before any tags are copied.
        tagSet.removeAll { tagId ->
            !updatedDigitalKey.containsKeyTag(tagId) && getKeyTag(tagId)?.isReplaceable == true
        }
        // Tags present in both keys are replaced when the current tag is replaceable, or otherwise
        // only when the incoming tag grants OVERWRITE_IF_PRESENT.
        tagSet.forEach { tagId ->
            val currentKeyTag = getKeyTag(tagId)
            updatedDigitalKey.getKeyTag(tagId)?.let { tag ->
                val replaceable = currentKeyTag!!.isReplaceable
                if (replaceable) {
                    keyTags[tag.tagId] = tag
                } else {
                    val overwrite =
                        tag.permissions!!.lastIndexOf(KeyTag.TagPermission.OVERWRITE_IF_PRESENT) != -1
                    if (overwrite) {
                        keyTags[tag.tagId] = tag
                    }
                }
            }
        }

        // Tags only in the update are added unconditionally, so non-replaceable tags are never
        // removed, only added or overwritten.
        updatedDigitalKey.tagSet.forEach { tagId ->
            if (!containsKeyTag(tagId)) {
                val tag = updatedDigitalKey.getKeyTag(tagId)!!
                keyTags[tag.tagId] = tag
            }
        }
        return this
    }
}

/*
 * Converts between a key's tag map and its TLV encoding. parseTags decodes records with TlvCodec
 * and always seeds empty, writable primary and secondary tags. It keeps session, audit and write
 * records as raw tags and unpacks each read-tag record into one general-purpose tag whose
 * permissions come from its first byte. encodeTags goes the other way in sorted key order: raw
 * tags are written as they are, and each other tag is TLV-encoded, passed to AuditCrypto.protect
 * with its permission byte and stored under the read tag. Reserved tags are skipped in both
 * directions.
 */
package com.oblevex.justinmobile.obscured

import com.oblevex.justinmobile.sdk.common.UnlockingMode
import com.oblevex.justinmobile.sdk.exceptions.JustinException
import com.oblevex.justinmobile.sdk.model.DigitalKey
import com.oblevex.justinmobile.sdk.util.commons.util.logger.LoggerFactory
import java.util.concurrent.ConcurrentHashMap
import kotlin.experimental.and
import kotlin.experimental.or

/**
 * Utility object to parse a key's binary tags into a [Map] and to encode such a [Map] into a [String].
 */
object TagCodec {
    private val LOGGER = LoggerFactory.getLogger(
        TagCodec::class.java
    )

    /**
     * Parses binary TLV tag data into a TagId [Map].
     *
     * @param data the binary tags.
     * @return the TagId [Map].
     */
    @Throws(JustinException::class)
    @JvmStatic
    fun parseTags(data: ByteArray?): Map<TagId, KeyTag> {
        val output = ConcurrentHashMap<TagId, KeyTag>()

        val tlvCodec = TlvCodec()

        val tlvRecords: List<AuditRecord>
        try {
            // Any parse failure, including null data through the !!, is reported as
            // JustinException(402).
            tlvRecords = tlvCodec.parseTlvs(data!!)
        } catch (e: Exception) {
            throw JustinException(402)
        }

        // The two seeded entries are reserved tags, and the loop below skips reserved records, so
        // input data never overwrites them.
        output[TagId(TagConstants.secondaryTag())] = KeyTag(
            TagId(TagConstants.secondaryTag()),
            byteArrayOf(),
            arrayListOf(
                KeyTag.TagPermission.WRITABLE,
                KeyTag.TagPermission.WRITE_WITHOUT_SECURITY
            ),
            raw = false
        )
        output[TagId(TagConstants.primaryTag())] = KeyTag(
            TagId(TagConstants.primaryTag()),
            byteArrayOf(),
            arrayListOf(
                KeyTag.TagPermission.WRITABLE,
                KeyTag.TagPermission.WRITE_WITHOUT_SECURITY
            ),
            raw = false
        )

        // Add audit tags, parsing the read tag for the general purpose ones
        tlvRecords.forEach { record ->
            val tagBytes = ByteUtils.decode(ByteCodec.encode(record.tag))
            if (isReservedTag(tagBytes)) {
                // Do not add reserved tags to the result
                return@forEach
            }
            when {
                // Session, audit and write records are stored raw with no permissions; if one
                // appears twice, the later record replaces the earlier one.
                tagBytes.contentEquals(TagConstants.sessionTag()) -> {
                    // Add the session tag
                    output[TagId(TagConstants.sessionTag())] = KeyTag(
                        tagId = TagId(TagConstants.sessionTag()),
                        value = record.value,
                        permissions = mutableListOf(),
                        raw = true
                    )
                }
                tagBytes.contentEquals(TagConstants.auditTag()) -> {
                    // Add the tag received
                    output[TagId(TagConstants.auditTag())] = KeyTag(
                        tagId = TagId(TagConstants.auditTag()),
                        value = record.value,
                        permissions = mutableListOf(),
                        raw = true
                    )
                }
                tagBytes.contentEquals(TagConstants.writeTag()) -> {
                    // Add the tag received
                    output[TagId(TagConstants.writeTag())] = KeyTag(
                        tagId = TagId(TagConstants.writeTag()),
                        value = record.value,
                        permissions = mutableListOf(),
                        raw = true
                    )
                }
                tagBytes.contentEquals(TagConstants.readTag()) -> {
                    // Parse the read tag
                    val binRecord = record.value
                    try {
                        // The first byte is the permission bitmask; an empty value throws here and
                        // is caught below, so that read tag is skipped and parsing goes on.
                        val binPermissions = binRecord[0]
                        val permissionList: MutableList<KeyTag.TagPermission> = mutableListOf()

                        // Process permission bits
                        if ((KeyTag.TagPermission.WRITE_WITHOUT_SECURITY.mask and binPermissions) == KeyTag.TagPermission.WRITE_WITHOUT_SECURITY.mask) {
                            permissionList.add(KeyTag.TagPermission.WRITE_WITHOUT_SECURITY)
                        }
                        if ((KeyTag.TagPermission.READ_WITHOUT_SECURITY.mask and binPermissions) == KeyTag.TagPermission.READ_WITHOUT_SECURITY.mask) {
                            permissionList.add(KeyTag.TagPermission.READ_WITHOUT_SECURITY)
                        }
                        if ((KeyTag.TagPermission.WRITABLE.mask and binPermissions) == KeyTag.TagPermission.WRITABLE.mask) {
                            permissionList.add(KeyTag.TagPermission.WRITABLE)
                        }
                        if ((KeyTag.TagPermission.READABLE.mask and binPermissions) == KeyTag.TagPermission.READABLE.mask) {
                            permissionList.add(KeyTag.TagPermission.READABLE)
                        }
                        if ((KeyTag.TagPermission.REMOVE_IF_ABSENT.mask and binPermissions) == KeyTag.TagPermission.REMOVE_IF_ABSENT.mask) {
                            permissionList.add(KeyTag.TagPermission.REMOVE_IF_ABSENT)
                        }
                        if ((binPermissions and KeyTag.TagPermission.OVERWRITE_IF_PRESENT.mask) == KeyTag.TagPermission.OVERWRITE_IF_PRESENT.mask) {
                            permissionList.add(KeyTag.TagPermission.OVERWRITE_IF_PRESENT)
                        }

                        val previousTags: List<AuditRecord>
                        try {
                            // A JustinException thrown here is caught by the outer catch below, so
                            // a malformed read tag is logged and skipped instead of failing
                            // parseTags.
                            previousTags = tlvCodec.parseTlvs(binRecord, 1)
                        } catch (e: Exception) {
                            throw JustinException(402)
                        }

                        // Only a read tag holding exactly one nested record is used; zero or
                        // several nested records are ignored without logging.
                        if (previousTags.size == 1) {
                            val rec = previousTags[0]
                            val rTagId = TagId(ByteUtils.decode(ByteCodec.encode(rec.tag)))

                            // Filter out reserved tags
                            if (!isReservedTag(
                                    ByteUtils.decode(
                                    ByteCodec.encode(
                                        rec.tag
                                    )
                                ))
                            ) {
                                // The first read tag for a given id wins, and a nested record
                                // cannot replace the session, audit or write entries.
                                val containsTag = output.keys.any {
                                    it == rTagId
                                }
                                if (!rTagId.bytes.contentEquals(TagConstants.sessionTag()) &&
                                    !rTagId.bytes.contentEquals(TagConstants.auditTag()) &&
                                    !rTagId.bytes.contentEquals(TagConstants.writeTag()) &&
                                    !containsTag
                                ) {
                                    // Add the tag received
                                    output[rTagId] = KeyTag(
                                        tagId = rTagId,
                                        value = rec.value,
                                        permissions = permissionList,
                                        raw = false
                                    )
                                }
                            }
                        }
                    } catch (e: Exception) {
                        LOGGER.error("Error adding general purpose tags", e)
                    }
                }
            }
        }

        // If session, audit or write tags are not present, throw an error
        if (!output.containsKey(TagId(TagConstants.sessionTag())) ||
            !output.containsKey(TagId(TagConstants.auditTag())) ||
            !output.containsKey(TagId(TagConstants.writeTag()))
        ) {
            throw JustinException(402)
        }

        return output
    }

    /**
     * Encodes a [Map] of [TagId]'s and [KeyTag]'s into a [String].
     *
     * Raw tags are stored as they are, while the other tags are encoded together
     * with their permissions and stored under the read tag.
     *
     * @param key the key tags [Map].
     * @return the [String] representation of the tags.
     */
    @JvmStatic
    fun encodeTags(key: Map<TagId, KeyTag>): String {
        val tlvCodec = TlvCodec()

        val auditRecords = mutableListOf<AuditRecord>()
        // Sorting gives a fixed record order whatever the iteration order of the input map.
        val sortedTags = ArrayList(key.keys).sorted()
        sortedTags.forEach { entry ->
            val tagValue = key[entry]!!
            // Reserved tags are never written, so the seeded primary and secondary entries and the
            // tertiary office-mode tag are left out of the encoding.
            if (isReservedTag(tagValue.tagId.bytes)) return@forEach
            if (tagValue.raw) {
                auditRecords.add(
                    AuditRecord(
                        ByteUtils.encode(tagValue.tagId.bytes),
                        tagValue.value
                    )
                )
            } else {
                val encoded = tlvCodec.encode(
                    arrayListOf(
                        AuditRecord(
                            ByteUtils.encode(tagValue.tagId.bytes),
                            tagValue.value
                        )
                    )
                )

                // Permission masks are ORed into one byte; for example, WRITABLE plus READABLE
                // sets both bits, no permissions give 0, and null permissions throw on a non-raw
                // tag.
                var tagAccess = 0.toByte()
                tagValue.permissions!!.forEach {
                    tagAccess = tagAccess or it.mask
                }

                val aux = AuditCrypto.protect(tagAccess, encoded)

                auditRecords.add(AuditRecord(ByteUtils.encode(TagConstants.readTag()), aux))
            }
        }
        // All records, raw and protected, are encoded together in a single TLV run and returned as
        // text by ByteUtils.toText.
        return ByteUtils.toText(tlvCodec.encode(auditRecords))
    }

    /**
     * Removes any previous tags stored at the key.
     *
     * @param digitalKey the [DigitalKey] to be cleared.
     */
    fun clearTags(digitalKey: DigitalKey) {
        // Removes every entry, leaving tagSet empty.
        digitalKey.tagSet.removeAll { true }
    }

    /**
     * Apply the correct tags for the given unlocking mode.
     *
     * @param digitalKey the [DigitalKey] to be modified.
     * @param unlockingMode the [UnlockingMode] type.
     */
    fun applyUnlockingMode(digitalKey: DigitalKey, unlockingMode: UnlockingMode) {
        // Only OFFICE_MODE writes a tag: a readable tertiary tag holding the mode's type byte.
        // Other modes leave any existing tertiary tag in place unless the key is cleared first.
        when (unlockingMode) {
            UnlockingMode.OFFICE_MODE -> {
                val permission = arrayListOf<KeyTag.TagPermission>()
                permission.add(KeyTag.TagPermission.READABLE)
                digitalKey.updateKeyTag(
                    KeyTag(
                        tagId = TagId(TagConstants.tertiaryTag()),
                        value = byteArrayOf(unlockingMode.type),
                        permissions = permission,
                        raw = false
                    )
                )
            }
            else -> {
                // Only the office mode needs a tag
            }
        }
    }

    @JvmStatic
    fun isReservedTag(tag: ByteArray): Boolean {
        // Compares by byte content, since ByteArray equality is by reference.
        return reservedTags.any { it.contentEquals(tag) }
    }

    /**
     * The three reserved ids that parseTags and encodeTags never take from or write to the data.
     */
    @JvmStatic
    private val reservedTags = listOf(
        TagConstants.primaryTag(),
        TagConstants.secondaryTag(),
        TagConstants.tertiaryTag()
    )
}

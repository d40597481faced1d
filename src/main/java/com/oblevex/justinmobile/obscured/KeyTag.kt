package com.oblevex.justinmobile.obscured

/**
 * One tag of a digital key. Raw tags are stored as they are; the others carry permissions and
 * are stored inside a read tag.
 */
class KeyTag(
    tagId: TagId,
    var value: ByteArray,
    permissions: List<TagPermission>?,
    val raw: Boolean,
) {
    /** The permission bits of a general purpose tag, as the read tag's first byte holds them. */
    enum class TagPermission(val mask: Byte) {
        READABLE(0x01),
        WRITABLE(0x02),
        READ_WITHOUT_SECURITY(0x04),
        WRITE_WITHOUT_SECURITY(0x08),
        REMOVE_IF_ABSENT(0x10),
        OVERWRITE_IF_PRESENT(0x20),
    }

    @get:JvmName("tagIdValue")
    val tagId: TagId = tagId

    @get:JvmName("permissionList")
    val permissions: List<TagPermission>? = permissions

    fun getTagId(): TagId = tagId

    fun getPermissions(): List<TagPermission> = permissions.orEmpty()

    fun getValueBytes(): ByteArray = value

    val bytes: ByteArray get() = value

    val hexValue: String get() = HexUtils.toHex(value)

    /** Raw tags and tags an update may remove are replaced by a merge. */
    val isReplaceable: Boolean get() = raw || TagPermission.REMOVE_IF_ABSENT in getPermissions()

    /** A tag any reader may read but none may write: readable without security and not writable. */
    val isPublic: Boolean
        get() = !raw && TagPermission.READ_WITHOUT_SECURITY in getPermissions() && TagPermission.WRITABLE !in getPermissions()

    /** The tag for a log: its id and length, never its value. */
    fun describe(): String = "tag $tagId (${value.size} bytes)"
}

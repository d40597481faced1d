package com.oblevex.justinmobile.obscured

/**
 * One TLV record: a key tag or an audit entry.
 */
class AuditRecord(
    val tagClass: TagClass,
    val encodingType: EncodingType,
    val tagNumber: Long,
    val value: ByteArray,
) {
    /** A universal, primitive record, the form that key tags and audit entries take. */
    constructor(tag: Long, value: ByteArray) : this(TagClass.Universal, EncodingType.Primitive, tag, value)

    val tag: Long get() = tagNumber

    val length: Int get() = value.size
}

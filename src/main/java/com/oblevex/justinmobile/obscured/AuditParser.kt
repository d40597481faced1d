package com.oblevex.justinmobile.obscured

object AuditParser {
    @JvmStatic
    fun serialize(records: List<AuditRecord>): ByteArray = TlvCodec().encode(records)
}

/** The TLV records that these bytes hold. */
fun ByteArray.toTlvRecords(): List<AuditRecord> = TlvCodec().parseTlvs(this)

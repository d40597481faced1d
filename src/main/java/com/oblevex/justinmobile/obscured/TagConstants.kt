package com.oblevex.justinmobile.obscured

/**
 * The tag ids of a digital key, one byte each (README: "The digital key").
 *
 * Primary (the key's 16-byte BLE secret), secondary (the IDD and AT sent to a lock) and tertiary
 * (office mode) are set on the device and never stored in the key's hex form. Session (the NFC
 * session key kN), audit and write are mandatory raw tags; the read tag wraps each general
 * purpose tag with its permissions. RESULT (the result and audit a reader writes) and READ_WRITE
 * (the legacy audit area) are general purpose tags.
 */
enum class TagConstants(private val id: Int) {
    PRIMARY(0x01),
    SECONDARY(0x02),
    TERTIARY(0x03),
    SESSION(0x04),
    AUDIT(0x05),
    WRITE(0x06),
    READ(0x07),
    RESULT(0x08),
    READ_WRITE(0x09);

    fun value(): ByteArray = byteArrayOf(id.toByte())

    companion object {
        @JvmField
        val IDD_AND_AT = SECONDARY

        @JvmStatic fun primaryTag() = PRIMARY.value()
        @JvmStatic fun secondaryTag() = SECONDARY.value()
        @JvmStatic fun tertiaryTag() = TERTIARY.value()
        @JvmStatic fun sessionTag() = SESSION.value()
        @JvmStatic fun sessionKeyTagId() = SESSION.value()
        @JvmStatic fun auditTag() = AUDIT.value()
        @JvmStatic fun writeTag() = WRITE.value()
        @JvmStatic fun readTag() = READ.value()
        @JvmStatic fun statusTagId() = RESULT.value()
        @JvmStatic fun readWriteTagId() = READ_WRITE.value()
    }
}

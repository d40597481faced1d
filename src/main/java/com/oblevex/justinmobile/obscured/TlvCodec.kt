/*
 * Reads and writes BER-style tag-length-value records. parseTlvs walks the bytes from an offset
 * and decodes each record in turn: a tag class from bits 7-6 of the first byte, a primitive or
 * constructed flag from bit 5, a tag number, a short or long length, and the value, collected as
 * AuditRecord objects. The tag number is either the low five bits or, when those are all ones, a
 * run of 7-bit groups. encode reverses this for each record and concatenates the results.
 * Truncated or out-of-range input makes require throw IllegalArgumentException, and both
 * directions rely on ByteMath for multi-byte masks, shifts and conversions.
 */
package com.oblevex.justinmobile.obscured

import kotlin.math.ceil
import kotlin.math.ln
import kotlin.math.pow

class TlvCodec {

    @JvmOverloads
    fun parseTlvs(
        data: ByteArray, offset: Int = 0,
        maxTlvs: Int = -1
    ): List<AuditRecord> {
        val result = arrayListOf<AuditRecord>()
        var innerOffset = offset

        // A maxTlvs of zero or less means no limit; with maxTlvs = 2 the loop stops once two
        // records are collected, even if bytes remain.
        loop@ while (!(maxTlvs > 0 && maxTlvs == result.size)) {

            // Reaching the end yields false and ends the loop, so empty data or an offset at or
            // past the end gives an empty list.
            val (newOffset, tlv) = if (innerOffset >= data.size)
                Pair(false, Pair(null, 0))
            else {
                var currentOffset = innerOffset

                val byte0 = data[currentOffset].toInt()

                // The mask after the shift keeps only two bits, so sign extension does not matter.
                // For example, 0x9F gives class bits 10 (ContextSpecific), bit 5 clear
                // (Primitive), and low bits 31, the long-form marker.
                val tagClass = when ((byte0 shr 6) and 0x03) {
                    0 -> TagClass.Universal
                    1 -> TagClass.Application
                    2 -> TagClass.ContextSpecific
                    3 -> TagClass.Private
                    else -> throw IllegalArgumentException("this should never happen.")
                }
                val encodingType =
                    if (((byte0 shr 5) and 0x01) == 0)
                        EncodingType.Primitive
                    else
                        EncodingType.Constructed
                currentOffset += 1

                val tagNumberSingleByte = byte0 and 0x1F

                val (tagNumberArray, len1) =
                    if (tagNumberSingleByte == 31) {
                        // long form
                        val tagNumberBuff = mutableListOf<Byte>()

                        // Each following byte adds its low seven bits, and bit 7 set means another
                        // byte follows. For 0x9F 0x81 0x01 the groups are 0x01 and 0x01, and the
                        // tag ends after the third byte.
                        while (true) {
                            require(currentOffset < data.size) { "Truncated TLV tag." }
                            val t = (data[currentOffset].toInt() and 0x7F).toByte();
                            currentOffset += 1

                            tagNumberBuff.add(t)
                            val contBit =
                                (data[currentOffset - 1].toInt() shr 7) and 0x01
                            if (contBit != 1) {
                                break
                            }
                        }
                        val len = currentOffset
                        Pair(tagNumberBuff.toByteArray(), len)
                    } else {
                        Pair(byteArrayOf(tagNumberSingleByte.toByte()), currentOffset)
                    }

                currentOffset = len1
                // Rebuilds the tag number: pass i takes the group at index size-1-i, shifts it by
                // i through ByteMath.shiftLeft and ORs it into num, so the last group ends up
                // lowest.
                var num: ByteArray? = ByteArray(tagNumberArray.size)

                var k = tagNumberArray.size - 1
                for (i in 0 until tagNumberArray.size) {
                    // shift left through byte array
                    val temp = ByteArray(tagNumberArray.size)
                    temp[k] = tagNumberArray[k]
                    k--

                    num = num?.let { ByteMath.bitOr(ByteMath.shiftLeft(temp, i), it) }
                }
                var tagBuff = num!!
                // Zero bytes are added in front so that bytesToLong gets a power-of-two size: a
                // 3-byte buffer becomes 4 bytes, while 1 or 2 bytes need no padding.
                val tagPadding =
                    2.0.pow(ceil(ln(tagBuff.size.toDouble()) / ln(2.0))).toInt() - tagBuff.size
                if (tagPadding > 0) {
                    val temp = ByteArray(tagBuff.size + tagPadding)

                    System.arraycopy(tagBuff, 0, temp, tagPadding, tagBuff.size);
                    tagBuff = temp
                }
                val tagNumber = ByteMath.bytesToLong(tagBuff)

                require(currentOffset < data.size) { "Truncated TLV length." }
                val lengthBuff = data[currentOffset]
                val len = lengthBuff.toInt() and 0x7F
                // When bit 7 is set, sign extension makes contBit -1 rather than 1, which is why
                // only zero is tested.
                val contBit = (lengthBuff.toInt() and 0x7F.inv()) shr 7
                // In short form the low seven bits are the length, so 0x05 means five value bytes.
                // In long form they count the length bytes that follow, at most four, so 0x82 0x01
                // 0x00 gives 256.
                val (lenbits, offset) = if (contBit == 0) {
                    Pair(byteArrayOf(len.toByte()), currentOffset + 1)
                } else {
                    require(len <= Int.SIZE_BYTES) { "Unsupported TLV length size: $len" }
                    require(len <= data.size - (currentOffset + 1)) { "Truncated TLV length." }
                    val t = ByteArray(len)
                    var i = 0
                    var off = currentOffset + 1
                    while (i < len) {
                        t[i] = data[off]
                        i += 1;
                        off += 1
                    }
                    Pair(t, off)
                }

                var buff = lenbits
                var padding =
                    2.0.pow(ceil(ln(buff.size.toDouble()) / ln(2.0))).toInt() - buff.size
                if (padding > 0) {
                    val temp = ByteArray(buff.size + padding)

                    System.arraycopy(buff, 0, temp, padding, buff.size);
                    buff = temp
                }
                val valueLen = ByteMath.bytesToLong(buff).toInt()
                // A four-byte length with its top bit set turns negative after toInt, so both
                // bounds are checked before copying.
                require(valueLen >= 0 && valueLen <= data.size - offset) {
                    "TLV value length out of bounds: $valueLen"
                }
                val t = data.copyOfRange(offset, offset + valueLen)
                val res = Pair(t, offset + valueLen)
                val tlv = AuditRecord(
                    tagClass = tagClass,
                    encodingType = encodingType,
                    tagNumber = tagNumber,
                    value = res.first
                )

                // The inner pair holds the record and the number of bytes it used, counted from
                // innerOffset; that count advances innerOffset below.
                Pair(true, Pair(tlv, res.second - innerOffset))
            }

            if (newOffset) {
                val ofs = tlv.second
                val t = tlv.first
                innerOffset += ofs
                val tlv = t
                if (tlv != null)
                    result.add(tlv)
            } else {
                break
            }
        }

        return result
    }

    fun encode(tlvs: List<AuditRecord>): ByteArray {
        return tlvs.map { tlv ->
            val idBinary = encodeTag(tlv)
            val lengthRaw = tlv.value.size

            val lengthBinary = trimZeros(ByteMath.intToBytes(lengthRaw))


            // A zero length trims to an empty array and becomes a single 0x00. A single trimmed
            // byte below 128 is written as is. Anything longer gets a prefix of 0x80 ORed with the
            // byte count, so a two-byte length starts with 0x82.
            val lengthBinary0 =
                if (lengthBinary.isEmpty()) byteArrayOf(0)
                else if (lengthBinary.size == 1 && lengthBinary[0].toInt() and 0xFF < 128) byteArrayOf(
                    lengthBinary[0]
                )
                else ByteMath.concat(
                    byteArrayOf(
                        (lengthBinary.size or 0x80).toByte()
                    ),
                    lengthBinary
                )

            // Sized for tag, length and value, which the three copies below place at consecutive
            // offsets.
            val result = zeros(idBinary.size + lengthBinary0!!.size + tlv.value.size)

            System.arraycopy(
                idBinary,
                0,
                result,
                0,
                idBinary.size
            )
            System.arraycopy(
                lengthBinary0,
                0,
                result,
                idBinary.size,
                lengthBinary0.size
            )
            System.arraycopy(
                tlv.value,
                0,
                result,
                idBinary.size + lengthBinary0.size,
                tlv.value.size
            )

            result
        }.fold(ByteArray(0)) { acc, bytes -> acc + bytes }
    }

    companion object Helpers {
        /**
         * Each mask picks one 7-bit group of a four-byte big-endian value: mask n selects bits 7n
         * to 7n+6. Bits 0-27 are covered, and no mask covers bits 28-31; encodeTag indexes this
         * list by octet position.
         */
        private val bitMasks: List<ByteArray> = listOf(
            byteArrayOf(
                0x0, 0x0, 0x0, 0x7F
            ),
            byteArrayOf(
                0x0,
                0x0,
                0x3F,
                0x80.toByte()
            ),
            byteArrayOf(
                0x0,
                0x1F,
                0xC0.toByte(),
                0x0
            ),
            byteArrayOf(
                0x0F,
                0xE0.toByte(),
                0x0,
                0x0
            )
        )

        private fun zeros(i: Int) = ByteArray(i).apply { fill(0) }

        private fun encodeTag(tlv: AuditRecord): ByteArray {
            // Places the class code in bits 7-6 and the encoding code in bit 5; both are ORed into
            // the first output byte at the end.
            val byte0 = (tlv.tagClass.code shl 6) and 0xC0
            val byte1 = (tlv.encodingType.code shl 5) and 0x20

            val tag = tlv.tagNumber;
            var tagBytes: ByteArray = ByteMath.intToBytes(tag.toInt())

            var result: ByteArray? = zeros(tagBytes.size)

            // shift all
            for (octetNum in tagBytes.indices) {
                // get the 7-bits
                var masked = ByteMath.bitAnd(tagBytes, bitMasks[octetNum])

                // shift bit-set octet to the right
                masked = ByteMath.shiftRight(masked, octetNum)

                result = result?.let { ByteMath.bitOr(masked, it) }

                if (result == null) {
                    break
                }
            }

            val stripped = stripLeadingZeros(result!!)

            // A one-byte tag number of at most 30 stays in the first byte. Otherwise every byte
            // but the last gets bit 7 as a continuation flag, and the 0x1F marker is put in front
            // through AuditCrypto.prefixWithTag.
            val encodedByte1 = if (stripped.isEmpty()) {
                byteArrayOf(0)
            } else if (stripped.size == 1 && stripped[0] <= 0x1E) {
                byteArrayOf(stripped[0])
            } else {

                for (i in 0 until stripped.size - 1) {
                    stripped[i] = (stripped[i].toInt() or 0x80).toByte()
                }

                stripped[stripped.lastIndex] = (stripped[stripped.lastIndex].toInt() and 0x7F).toByte()
                var longFormPrefix: Byte = 0x1F

                AuditCrypto.prefixWithTag(longFormPrefix, stripped)
            }


            tagBytes = encodedByte1
            // For a long-form tag these bits land on the 0x1F marker byte; for a short tag they
            // land on the byte holding the number.
            tagBytes[0] = (byte0 or tagBytes[0].toInt()).toByte()
            tagBytes[0] = (byte1 or tagBytes[0].toInt()).toByte()

            return tagBytes
        }

        private fun trimZeros(bytes: ByteArray): ByteArray {
            return stripLeadingZeros(bytes)
        }

        /**
         * Keeps the bytes from the first non-zero byte to the end; all zeros give an empty array.
         */
        private fun stripLeadingZeros(array: ByteArray): ByteArray {
            val endIndex = (array.indices).firstOrNull { idx ->
                array[idx] != 0x0.toByte()
            }

            return if (endIndex != null) {
                array.copyOfRange(endIndex, array.size)
            } else {
                val array: ByteArray = byteArrayOf()
                array
            }
        }
    }
}

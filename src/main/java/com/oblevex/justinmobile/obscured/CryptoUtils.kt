package com.oblevex.justinmobile.obscured

import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/** AES with the key and IV given. */
object CryptoUtils {
    enum class CipherMode { CBC }
    enum class CipherPadding { NoPadding }

    @JvmStatic
    fun encrypt(data: ByteArray, key: ByteArray?, iv: ByteArray, mode: CipherMode, padding: CipherPadding): ByteArray =
        run(Cipher.ENCRYPT_MODE, data, key, iv, mode, padding)

    @JvmStatic
    fun decrypt(data: ByteArray, key: ByteArray?, iv: ByteArray, mode: CipherMode, padding: CipherPadding): ByteArray =
        run(Cipher.DECRYPT_MODE, data, key, iv, mode, padding)

    private fun run(op: Int, data: ByteArray, key: ByteArray?, iv: ByteArray, mode: CipherMode, padding: CipherPadding): ByteArray {
        val cipher = Cipher.getInstance("AES/$mode/$padding")
        cipher.init(op, SecretKeySpec(requireNotNull(key) { "No key" }, "AES"), IvParameterSpec(iv))
        return cipher.doFinal(data)
    }
}

package com.elririx.claysdk.api

import android.content.Context
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64
import com.elririx.claysdk.api.error.ClayException
import com.elririx.claysdk.internal.Config
import com.oblevex.justinmobile.obscured.BleUnlocker
import com.oblevex.justinmobile.obscured.HexUtils
import com.oblevex.justinmobile.obscured.KeyTag
import com.oblevex.justinmobile.obscured.TagConstants
import com.oblevex.justinmobile.obscured.TagId
import com.oblevex.justinmobile.sdk.ble.IJustinBleResultBaseCallbacks
import com.oblevex.justinmobile.sdk.common.OpResult
import com.oblevex.justinmobile.sdk.exceptions.JustinException
import com.oblevex.justinmobile.sdk.hce.JustinHceBase
import com.oblevex.justinmobile.sdk.model.DigitalKey
import com.oblevex.justinmobile.sdk.model.JustinResult
import java.math.BigInteger
import java.security.KeyFactory
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.interfaces.RSAPrivateCrtKey
import java.security.spec.PKCS8EncodedKeySpec
import java.security.spec.RSAPublicKeySpec
import java.util.Calendar
import javax.crypto.Cipher
import javax.security.auth.x500.X500Principal

/**
 * The key SDK: the device's RSA key pair (in the Android key store, or in the SDK's preferences
 * where the key store is not supported) and the opening of locks with mobile keys.
 *
 * A mobile key is Base64 of the key bundle encrypted with the device's public key
 * (RSA/ECB/PKCS1): the key's 16-byte BLE secret, the length of its IDD and AT (one byte), the IDD
 * and AT, then the digital key's tags (README: "The digital key").
 */
class ClaySDK private constructor(
    private val context: Context,
    private val installationId: String,
) : IClaySDK {

    @Throws(ClayException::class)
    override fun getPublicKey(): String = Base64.encodeToString(keyPair().public.encoded, Base64.NO_WRAP)

    override fun sendDigitalKey(mobileKey: String, callback: IDigitalKeyCallback) {
        try {
            val bundle = openBundle(mobileKey)
            val key = digitalKey(bundle)
            var unlocker: BleUnlocker? = null
            // A lock's NFC reader presented with the phone opens with the key as issued at each
            // visit, in read/write sessions (the HCE stack only supports those); the outcome of a
            // visit ends the BLE opening started below.
            JustinHceBase.configure({ digitalKey(bundle) }, Outcome(callback) { unlocker?.finishExecution() }, true)
            unlocker = BleUnlocker(context)
            unlocker.handleStartUnlocking({ key }, Outcome(callback), unlocker.defaultUnlockingParams)
        } catch (e: JustinException) {
            callback.onFailure(ClayException("Unlocking failed: ${e.code}", e))
        } catch (e: ClayException) {
            callback.onFailure(e)
        }
    }

    /** The key bundle of a mobile key. */
    @Throws(ClayException::class)
    private fun openBundle(mobileKey: String): ByteArray {
        val bundle = try {
            val cipher = Cipher.getInstance(Config.Keystore.TRANSFORMATION)
            cipher.init(Cipher.DECRYPT_MODE, keyPair().private)
            cipher.doFinal(Base64.decode(mobileKey, Base64.DEFAULT))
        } catch (e: ClayException) {
            throw e
        } catch (e: Exception) {
            throw ClayException("Invalid mobile key", e)
        }
        val iddLength = bundle.getOrNull(16)?.toInt()?.and(0xFF) ?: throw ClayException("Invalid mobile key")
        if (bundle.size < 17 + iddLength) throw ClayException("Invalid mobile key")
        return bundle
    }

    /** The digital key of a key bundle, with its BLE secret and IDD and AT in place. */
    @Throws(JustinException::class)
    private fun digitalKey(bundle: ByteArray): DigitalKey {
        val iddLength = bundle[16].toInt() and 0xFF
        val key = DigitalKey(HexUtils.toHex(bundle.copyOfRange(17 + iddLength, bundle.size)))
        val writable = listOf(KeyTag.TagPermission.WRITABLE)
        key.updateKeyTag(KeyTag(TagId(TagConstants.primaryTag()), bundle.copyOfRange(0, 16), writable, false))
        key.updateKeyTag(KeyTag(TagId(TagConstants.secondaryTag()), bundle.copyOfRange(17, 17 + iddLength), writable, false))
        return key
    }

    @Throws(ClayException::class)
    private fun keyPair(): KeyPair = try {
        if (Config.Keystore.isSupported()) keyStorePair() else preferencesPair()
    } catch (e: ClayException) {
        throw e
    } catch (e: Exception) {
        throw ClayException("Key pair unavailable", e)
    }

    /** The pair under the SDK's alias in the Android key store, made on first use. */
    private fun keyStorePair(): KeyPair {
        val store = KeyStore.getInstance(Config.Keystore.ANDROID_KEY_STORE).apply { load(null) }
        if (!store.containsAlias(Config.Keystore.ALIAS)) {
            val end = Calendar.getInstance().apply { add(Calendar.YEAR, Config.Keystore.KEY_LIFETIME) }
            val spec = KeyGenParameterSpec.Builder(Config.Keystore.ALIAS, KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
                .setCertificateSubject(X500Principal(Config.Keystore.X500_PRINCIPAL_NAME))
                .setCertificateSerialNumber(BigInteger.ONE)
                .setCertificateNotAfter(end.time)
                .setBlockModes(KeyProperties.BLOCK_MODE_ECB)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1)
                .build()
            KeyPairGenerator.getInstance(Config.getKeyAlgorithmRSA(), Config.Keystore.ANDROID_KEY_STORE).apply { initialize(spec) }
                .generateKeyPair()
        }
        val entry = store.getEntry(Config.Keystore.ALIAS, null) as KeyStore.PrivateKeyEntry
        return KeyPair(entry.certificate.publicKey, entry.privateKey)
    }

    /** The pair kept in the SDK's preferences (the private key, PKCS#8 in Base64), made on first use. */
    private fun preferencesPair(): KeyPair {
        val prefs = context.getSharedPreferences(Config.SHARED_PREFERENCES_LOCATION, Context.MODE_PRIVATE)
        val stored = prefs.getString(Config.KEY_PK, null)
        if (stored == null) {
            val pair = KeyPairGenerator.getInstance(Config.getKeyAlgorithmRSA()).apply { initialize(2048) }.generateKeyPair()
            prefs.edit().putString(Config.KEY_PK, Base64.encodeToString(pair.private.encoded, Base64.NO_WRAP)).apply()
            return pair
        }
        val factory = KeyFactory.getInstance(Config.getKeyAlgorithmRSA())
        val private = factory.generatePrivate(PKCS8EncodedKeySpec(Base64.decode(stored, Base64.DEFAULT))) as RSAPrivateCrtKey
        return KeyPair(factory.generatePublic(RSAPublicKeySpec(private.modulus, private.publicExponent)), private)
    }

    /**
     * The lock's outcome as the SDK reports it, over BLE or NFC: a lock that let the key in is
     * SUCCESS. [first] runs before the outcome is given.
     */
    private inner class Outcome(
        private val callback: IDigitalKeyCallback,
        private val first: () -> Unit = {},
    ) : IJustinBleResultBaseCallbacks {
        override fun onPeripheralFound() = callback.onLockFound()

        override fun onSuccess(result: JustinResult) {
            first()
            callback.onSuccess(
                if (OpResult.getGroup(result.opResult) == OpResult.Group.ACCEPTED) ClayResult.SUCCESS else ClayResult.CANCELLED,
                installationId,
            )
        }

        override fun onFailure(exception: JustinException) {
            first()
            callback.onFailure(ClayException("Unlocking failed: ${exception.code}", exception))
        }
    }

    companion object {
        /** The SDK of one installation, for the app holding [apiKey]. */
        @JvmStatic
        @Throws(ClayException::class)
        fun init(context: Context, apiKey: String, installationId: String): IClaySDK {
            if (apiKey.isBlank()) throw ClayException("Empty public API key")
            if (installationId.isBlank()) throw ClayException("Empty installation ID")
            return ClaySDK(context.applicationContext, installationId)
        }
    }
}

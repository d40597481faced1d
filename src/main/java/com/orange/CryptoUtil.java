/*
 * Supplies AES, SHA-256 and HMAC-SHA256 helpers over hex strings and byte arrays, plus 16-byte hex
 * keys built at class load by fixed byte arithmetic. Decryption pushes the whole input through a
 * CipherOutputStream. Encryption first passes the input through Util.padToBlockSize and reads it
 * back through a CipherInputStream. hmacSha256 keys its MAC with deriveKey, which hashes
 * buildSecondaryKey's output with the caller's hex string and the app id. Cipher setup failures
 * are printed and leave a null cipher, while sha256, hmacSha256 and deriveKey return null on
 * failure.
 */
package com.orange;

import com.evrivo.developmentkit.ArcBlue;
import com.evrivo.developmentkit.Util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.Mac;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public abstract class CryptoUtil {
    /**
     * Hex of 16 bytes set to 0xFF, so 32 hex characters, filled in by the static block below.
     */
    public static final String onesKey;

    static {
        byte[] ones = new byte[16];
        for (int i = 0; i < ones.length; i++)
            ones[i] = (byte) 0xFF;
        onesKey = Util.bytesToHex(ones);
    }

    public static final String zerosKey = Util.bytesToHex(new byte[16]);
    /**
     * Static fields initialise in text order, so buildPrimaryKey has already run when secondaryKey
     * and tertiaryKey copy its string. The three values differ only after setKey changes one of
     * them.
     */
    public static String primaryKey = buildPrimaryKey();
    public static String secondaryKey = primaryKey;
    public static String tertiaryKey = primaryKey;

    /**
     * Keeps the first 16 of the 32 HMAC-SHA256 bytes. hexKey is not used directly; it goes through
     * deriveKey with the app id mixed in.
     */
    public static byte[] hmacTruncated(String hexKey, byte[] input) {
        byte[] hmac = hmacSha256(hexKey, input);
        return Util.copyRange(hmac, 0, 16);
    }

    /**
     * Raw AES/ECB decryption, hex in and hex out. With NoPadding the ciphertext must be whole
     * 16-byte blocks, and the key must decode to 16, 24 or 32 bytes, or init fails and the error
     * is only printed.
     */
    public static String decryptBlock(String hexKey, String ciphertext) {
        byte[] keyBytes = Util.hexToBytes(hexKey);
        SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");
        Cipher cipher = null;
        try {
            cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException e) {
            e.printStackTrace();
        }
        byte[] ciphertextBytes = Util.hexToBytes(ciphertext);
        byte[] decryptedBytes = runCipher(cipher, ciphertextBytes);
        return Util.bytesToHex(decryptedBytes);
    }

    /**
     * Reverses the ECB encryption a Vcard applies to its keys and data, which is keyed with the
     * SHA-256 of its hex key.
     */
    public static String decrypt(String hexKey, String ciphertext) {
        // The SHA-256 of the key is 32 bytes, so decryptBlock runs AES with a 256-bit key whatever
        // the length of hexKey.
        return decryptBlock(Util.bytesToHex(sha256(Util.hexToBytes(hexKey))), ciphertext);
    }

    /** A 16-byte session key: the first 16 bytes of hash, XOR the reader's card key. */
    public static byte[] mixKeys(byte[] hash, byte[] cardKey) {
        return Util.xorBytes(Util.copyRange(hash, 0, 16), Util.copyRange(cardKey, 0, 16));
    }

    /**
     * padding is appended straight after "AES/CBC", so it must carry its own separator:
     * "/PKCS5Padding" gives "AES/CBC/PKCS5Padding". The IV must be 16 bytes.
     */
    public static byte[] decryptCbc(byte[] keyBytes, byte[] ciphertextBytes, byte[] iv, String padding) {
        Cipher cipher = null;
        SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");
        try {
            cipher = Cipher.getInstance("AES/CBC".concat(padding));
            cipher.init(Cipher.DECRYPT_MODE, keySpec, new IvParameterSpec(iv));
        } catch (NoSuchAlgorithmException | NoSuchPaddingException |  InvalidAlgorithmParameterException | InvalidKeyException e) {
            e.printStackTrace();
        }
        return runCipher(cipher, ciphertextBytes);
    }

    /**
     * close() makes the stream call doFinal, which flushes the last block and, for padded modes,
     * strips the padding. The output is read only after that.
     */
    public static byte[] runCipher(Cipher aesCipher, byte[] ciphertextBytes) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        CipherOutputStream cout = new CipherOutputStream(output, aesCipher);
        try {
            cout.write(ciphertextBytes);
            cout.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return output.toByteArray();
    }

    /**
     * Mode 0 sets primaryKey, 1 sets secondaryKey, 2 sets both of those, and -1 sets tertiaryKey.
     * Any other mode leaves all three unchanged.
     */
    public static void setKey(String key, byte mode) {
        switch (mode) {
            case 0:
                primaryKey = key;
                break;
            case 2:
                primaryKey = key;
                secondaryKey = key;
                break;
            case 1:
                secondaryKey = key;
                break;
            case -1:
                tertiaryKey = key;
                break;
        }
    }

    public static byte[] sha256(byte[] input) {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
        digest.update(input);
        return digest.digest();
    }

    /**
     * The MAC key is the 16-byte deriveKey(key, true) result, so key is hashed with
     * buildSecondaryKey's output and the app id rather than used as given.
     */
    public static byte[] hmacSha256(String key, byte[] input) {
        try {
            Mac hmac = Mac.getInstance("HmacSHA256");
            SecretKeySpec hmacKey = new SecretKeySpec(deriveKey(key, true), "HmacSHA256");
            hmac.init(hmacKey);
            return hmac.doFinal(input);
        } catch (NoSuchAlgorithmException | InvalidKeyException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The cipher is AES/ECB/NoPadding, so input of any length gets through only because
     * runPaddedCipher calls Util.padToBlockSize first.
     */
    public static byte[] encryptEcb(byte[] keyBytes, byte[] plaintextBytes) {
        Cipher aesCipher = aesCipherForEncryption(keyBytes);
        return runPaddedCipher(aesCipher, plaintextBytes);
    }

    /**
     * buildSecondaryKey's 32 hex characters, string and, when includeAppKey is true, the app id
     * are joined as text and hex-decoded as one string, so the joined pieces must form valid hex.
     * The SHA-256 of those bytes is cut to its first 16 bytes, an AES-128-sized key.
     * buildSecondaryKey is recomputed on every call.
     */
    public static byte[] deriveKey(String string, boolean includeAppKey) {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
        if (includeAppKey)
            digest.update(Util.hexToBytes(buildSecondaryKey() + string + AppSettings.getAppId(ArcBlue.instance.appContext)));
        else
            digest.update(Util.hexToBytes(buildSecondaryKey() + string));

        byte[] keyBytes = new byte[16];
        System.arraycopy(digest.digest(), 0, keyBytes, 0, 16);
        return keyBytes;
    }

    /**
     * Encrypt-mode twin of decryptCbc with the same padding-string convention. A setup failure
     * leaves cipher null, and runPaddedCipher then returns null.
     */
    public static byte[] encryptCbc(byte[] keyBytes, byte[] plaintextBytes, byte[] iv, String padding) {
        Cipher cipher = null;
        SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");
        try {
            IvParameterSpec ivSpec = new IvParameterSpec(iv);
            cipher = Cipher.getInstance("AES/CBC".concat(padding));
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException |  InvalidAlgorithmParameterException | InvalidKeyException e) {
            e.printStackTrace();
        }
        return runPaddedCipher(cipher, plaintextBytes);
    }

    /**
     * A null cipher is how setup failures in encryptEcb and encryptCbc come back as a null result.
     */
    public static byte[] runPaddedCipher(Cipher aesCipher, byte[] inputBytes) {
        if (aesCipher == null)
            return null;

        inputBytes = Util.padToBlockSize(inputBytes);

        ByteArrayInputStream byteIs = new ByteArrayInputStream(inputBytes);
        // Reading byte by byte makes CipherInputStream call update on each chunk and doFinal when
        // the source runs out, so the loop ends only after the last block is out.
        CipherInputStream is = new CipherInputStream(byteIs, aesCipher);

        int b;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            while((b = is.read()) >= 0)
                baos.write(b);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return baos.toByteArray();
    }

    public static Cipher aesCipherForEncryption(byte[] keyBytes) {
        Cipher cipher = null;
        SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");
        try {
            cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, keySpec);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException e) {
            e.printStackTrace();
        }

        return cipher;
    }

    /**
     * Builds a 16-byte key in a 32-byte scratch array through a fixed chain of writes whose
     * indices and values come from mixIndex, computeIndex, halfIndex and the series helpers. Only
     * bytes 0 to 15 are returned. Any change to a constant, a helper or the order of the writes
     * changes the key, and with it every deriveKey and hmacSha256 result.
     */
    public static String buildSecondaryKey() {
        byte[] byteBuffer = new byte[32];

        int basis = Math.abs(randomByte());
        int n = basis*Math.abs(randomByte());
        randomByte();

        byte r = randomSmallByte();
        byteBuffer[13] = 0x16;

        if (n >= 105) {
            if (n > Math.pow(63, 2)) {
                byteBuffer[6] = (byte) MathUtil.accumulate(2*n+1, 2, 1, byteBuffer[6]);
                ++n;
            } else if (n%2 == MathUtil.combine(r*r, r+1, r+1, 4)) {
                byteBuffer[1] = (byte) MathUtil.accumulate(2*n+1, 2, 1, byteBuffer[1]);
            }
        }

        byteBuffer[10] = 0x38;
        int finix = ++n+1;

        byte __firstByte = (byte) ((n+=n) / finix);
        byteBuffer[0] = __firstByte;

        byte seriesValue = (byte) (seriesByteC(finix) + 42);
        byteBuffer[mixIndex(n)] = seriesValue;

        byteBuffer[5] = (byte) (byteBuffer[mixIndex(n)]+82);

        byteBuffer[7] = (byte) 0x83;

        int xx = 0;

        do {
            if (finix < 105) {
                ++n;
            } else if (finix > Math.pow(63, 2)) {
                byteBuffer[6] = (byte) MathUtil.accumulate(2*finix+1, 2, 1, byteBuffer[6]);
                ++finix;
            } else if (finix%2 == MathUtil.combine(r*r, r+1, r+1, 4)) {
                byteBuffer[1] = (byte) MathUtil.accumulate(2*finix+1, 2, 1, byteBuffer[1]);
            }

            byte modX = (byte) (finix%16);
            int rMul = r*((byte)finix);
            __firstByte = (byte) (rMul+basis);


            byteBuffer[16+modX] = __firstByte;
        } while (++xx < 3);

        byte rI = (byte) 0xd3;
        byteBuffer[11] = rI;
        byte secA = (byte) (byteBuffer[seriesByteB(0x5d)] + (mixIndex(byteBuffer[0])*24)-60);

        byteBuffer[computeIndex((float) basis, finix)] = secA;
        byteBuffer[2] = (byte) (byteBuffer[mixIndex(n)]-21);
        byteBuffer[seriesByteC(n)] = (byte) 0x96;

        byteBuffer[seriesByteB(finix)+seriesByteB(r)] = (byte) (byteBuffer[halfIndex(basis, n)-1]*7+14);

        // Any exception here, such as the ArithmeticException from a mixIndex(basis) of 0, runs
        // the catch writes instead of ending the build.
        try {
            if ((finix*n-n)/mixIndex(basis) == 12) {
                int x=0;
                while ( finix > 0 ) {
                    // x is an int, so the compound assignment truncates each sum with the double
                    // 1/finix^4 back to an int.
                    x+=(1/Math.pow(finix, 4));
                    byteBuffer[--finix % 32] = (byte) x;
                }

                if (MathUtil.deviation(Math.pow(3.14f,4)/90, x, 100, 100) < 1) {
                    n = (int)(-1 / Math.pow((finix*2)+1, 2));
                }
            }
        } catch (Exception e) {
            byteBuffer[halfIndex(finix, n)] = (byte) 0x61;
            byteBuffer[4] = (byte) 0x8b;
            byteBuffer[9] = seriesByteB(basis);
        }

        byteBuffer[1] = (byte) (1+byteBuffer[3]);
        // Computed-index writes above may land on slot 13, so this final write decides its value.
        byteBuffer[13] = (byte) 0x16;
        byteBuffer[computeIndex((float) basis, n)*2] = (byte) (byteBuffer[11]-183);
        byteBuffer[15] = (byte) 0xb1;

        return Util.bytesToHex(Util.copyRange(byteBuffer, 0, 16));
    }

    /**
     * Follows the same steps as buildSecondaryKey with different constants and offsets. Its result
     * seeds primaryKey, secondaryKey and tertiaryKey at class load, so changing it changes all
     * three defaults.
     */
    public static String buildPrimaryKey() {
        byte[] byteBuffer = new byte[32];

        int basis = Math.abs(randomByte());
        int n = basis*Math.abs(randomByte());
        randomByte();

        byte r = randomSmallByte();
        byteBuffer[13] = 0x6a;

        if (n >= 105) {
            if (n > Math.pow(63, 2)) {
                byteBuffer[6] = (byte) MathUtil.accumulate(2*n+1, 2, 1, byteBuffer[6]);
                ++n;
            } else if (n%2 == MathUtil.combine(r*r, r+1, r+1, 4)) {
                byteBuffer[1] = (byte) MathUtil.accumulate(2*n+1, 2, 1, byteBuffer[1]);
            }
        }

        byteBuffer[10] = 0x66;
        int finix = ++n+1;

        byte __firstByte = (byte) ((n+=n) / finix);
        byteBuffer[0] = __firstByte;

        byte seriesValue = (byte) (seriesByteC(finix)*24 - 10);
        byteBuffer[mixIndex(n)] = seriesValue;

        byteBuffer[5] = (byte) (byteBuffer[mixIndex(n)]+29);

        byteBuffer[7] = (byte) 0x27;

        int xx = 0;

        do {
            if (finix < 105) {
                ++n;
            } else if (finix > Math.pow(63, 2)) {
                byteBuffer[6] = (byte) MathUtil.accumulate(2*finix+1, 2, 1, byteBuffer[6]);
                ++finix;
            } else if (finix%2 == MathUtil.combine(r*r, r+1, r+1, 4)) {
                byteBuffer[1] = (byte) MathUtil.accumulate(2*finix+1, 2, 1, byteBuffer[1]);
            }

            byte modX = (byte) (finix%16);
            int rMul = r*((byte)finix);
            __firstByte = (byte) (rMul+basis);


            byteBuffer[16+modX] = __firstByte;
        } while (++xx < 3);

        byte rI = 0x74;
        byteBuffer[11] = rI;
        byte secA = (byte) (byteBuffer[seriesByteB(byteBuffer[7])] + (mixIndex(byteBuffer[0])*24)+27);

        byteBuffer[computeIndex((float) basis, finix)] = secA;
        byteBuffer[2] = (byte) (byteBuffer[mixIndex(n)]+1);
        byteBuffer[seriesByteC(n)] = (byte) 0xab;

        byteBuffer[seriesByteB(finix)+seriesByteB(r)] = (byte) (byteBuffer[halfIndex(basis, n)-1]-3);

        try {
            if ((finix*n-n)/mixIndex(basis) == 12) {
                int x=0;
                while ( finix > 0 ) {
                    x+=(1/Math.pow(finix, 4));
                    byteBuffer[--finix % 32] = (byte) x;
                }

                if (MathUtil.deviation(Math.pow(3.14f,4)/90, x, 100, 100) < 1) {
                    n = (int)(-1 / Math.pow((finix*2)+1, 2));
                }
            }
        } catch (Exception e) {
            byteBuffer[halfIndex(finix, n)] = (byte) 0x93;
            byteBuffer[4] = (byte) 0x01;
            byteBuffer[byteBuffer[7]/4] = (byte) (byteBuffer[7]/4 + byteBuffer[seriesByteC(n)] - 2);
        }

        byteBuffer[1] = (byte) (byteBuffer[6]+byteBuffer[3]-92);
        byteBuffer[13] = (byte) 0xbe;
        byteBuffer[computeIndex((float) basis, n)*2] = (byte) (byteBuffer[11]-10);
        byteBuffer[15] = (byte) 0x5e;

        return Util.bytesToHex(Util.copyRange(byteBuffer, 0, 16));
    }

    /**
     * Math.random() lies in [0,1), so % 255 leaves it unchanged, and the byte cast drops the
     * fraction of the sum with 6.
     */
    public static byte randomByte() {
        return (byte) ((Math.random()%255)+6);
    }

    /**
     * Each draw is sqrt(255)·[0,1) + sqrt(6) truncated, so 2 to 18. The loop repeats until diff >=
     * other, and the result other + [0, diff) therefore lies between 2 and 35.
     */
    public static byte randomSmallByte() {
        int diff;
        int other;
        do {
            diff = (int) ((Math.sqrt(255)*(Math.random())) + (Math.sqrt(6)));
            other = (int) ((Math.sqrt(255)*(Math.random())) + (Math.sqrt(6)));
        } while (diff < other);

        return (byte) (other + (int) (Math.random()*diff));
    }

    /**
     * Folds MathUtil.accumulate(i, 4, 1, ·) over i from finalCount down to 1; for finalCount of 0
     * or less the loop is skipped and the sum stays 0. If MathUtil.deviation from 3.14^4/90
     * exceeds 1 the result is 0, otherwise it is the float sum truncated to a byte.
     */
    public static byte seriesByteA(int finalCount) {
        double piApproxConstant = Math.pow(3.14, 4)/90;
        float result=0;

        for (int i = finalCount; i > 0; --i) {
            result = (float) MathUtil.accumulate(i, 4, 1, result);
        }

        return (MathUtil.deviation(piApproxConstant, result, 100, 100) > 1) ? (byte) 0x0 : (byte) result;
    }

    /**
     * Uses the same sum and check as seriesByteA. A passing sum s becomes (s+2)(s+1)+1, narrowed
     * to a byte, and a failing one gives 0.
     */
    public static byte seriesByteB(int finalCount) {
        double piApproxConstant = Math.pow(3.14, 4)/90;
        float result=0;

        for (int i = finalCount; i > 0; --i) {
            result = (float) MathUtil.accumulate(i, 4, 1, result);
        }

        return (MathUtil.deviation(piApproxConstant, result, 100, 100) > 1) ? (byte) 0x00 : (byte) ((((result+2)*(result+1))+1));
    }

    /**
     * Like seriesByteB but one higher on a passing sum; a failing sum still gives 0.
     */
    public static byte seriesByteC(int finalCount) {
        double piApproxConstant = Math.pow(3.14, 4)/90;
        float result=0;

        for (int i = finalCount; i > 0; --i) {
            result = (float) MathUtil.accumulate(i, 4, 1, result);
        }

        return (MathUtil.deviation(piApproxConstant, result, 100, 100) > 1) ? (byte) 0x00 : (byte) ((((result+2)*(result+1))+1)+1);
    }

    // Derives a buffer index from a counted-down series over a and the offset cst
    public static int computeIndex(float a, int cst) {
        float cn = 0;

        // a falls by one each step, adding 3 when a%2 is 0 and 6 when it is 1. For example, a = 2
        // gives 3 + 6, so cn = 9, and a of 0 or less leaves cn at 0.
        while (a>0) {
            cn += (a%2 + 1) * 3;
            --a;
        }

        int fx = (int) cn;
        // cn % 6 is a float, so when cn is 0 or a multiple of 6 the division yields NaN or an
        // infinity, which the int cast turns into 0 or an int limit. The int remainder also throws
        // if seriesByteA(fx) is 7.
        int cix = (int) (fx%(7-seriesByteA(fx))/(cn%6))-1;
        cix = seriesByteB(fx)-1+cix;

        if (cix < 6) {
            int h = seriesByteB(cst+cix);
            int r = h-seriesByteA((int) (cix+a));
            return r;
        } else {
            return cix;
        }
    }

    /**
     * The byte cast keeps the low 8 bits as a signed value, so results range from -128 to 127 and
     * can be negative when used as an array index.
     */
    public static byte mixIndex(int a) {
        return (byte) MathUtil.combine(a*a, a+1, a+1, 4);
    }

    /**
     * Integer division rounds toward zero: a computeIndex of 7 gives 3 and -7 gives -3.
     */
    public static byte halfIndex(int b, int a) {
        return (byte) (computeIndex((float) b, a)/2);
    }
}

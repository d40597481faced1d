/*
 * Runs as a Runnable that reads a stored 16-byte block and AES/ECB/NoPadding-decrypts it into
 * buffer. Mode 0 reads a hex string from SharedPreferences, and every other mode reads 33 bytes
 * from a file in the app's files directory. Both sources go through unscramble,
 * ByteTransform.toText and hex decoding before being cut to 16 bytes. The key is rebuilt from
 * AppSettings.getKeyMaterial plus the first-install time only when the arithmetic block before it
 * throws. Afterwards key, scratch and fileData are overwritten and session.latch is counted down,
 * so context and session must be set before run.
 */
package com.orange;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.evrivo.developmentkit.Util;

import java.io.FileInputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public final class ByteSource implements Runnable {
    /**
     * Ends up holding the decrypted bytes; before that run points it at the scratch array as
     * working space.
     */
    public byte[] buffer;
    public Context context;
    /**
     * Must be non-null before run, which counts down its latch at the end.
     */
    public KeyState session;
    /**
     * 0 selects the SharedPreferences source in run, and any other value selects the file source;
     * every other method computes the same result in each mode.
     */
    public final int mode;
    public byte[] key;
    public byte[] scratch;
    /**
     * 0 means not yet known; run then asks InstallTimeStore and, if that also gives 0, takes
     * PackageManager's firstInstallTime and stores it back.
     */
    public long installTime;
    public byte[] fileData;

    /**
     * Both branches allocate the same sizes: a 16-byte key, a 4-byte scratch and a 16-byte
     * fileData.
     */
    public ByteSource(int mode) {
        this.mode = mode;
        if (mode != 1) {
            this.key = new byte[16];
            this.scratch = new byte[4];
            this.installTime = 0L;
            this.fileData = new byte[16];
        } else {
            this.key = new byte[16];
            this.scratch = new byte[4];
            this.installTime = 0L;
            this.fileData = new byte[16];
        }
    }

    /**
     * Adds MathUtil.accumulate terms for value, value-1, … while the running value is above 0, so
     * 2.5 adds terms for 2.5, 1.5 and 0.5, and any value ≤ 0 leaves the sum at 0. The sum is then
     * checked with MathUtil.deviation against 3.14^4/90.
     */
    public final boolean checkThreshold(float value) {
        switch (this.mode) {
            case 0:
            default: {
                float sum = 0.0f;
                for (float rest = value; !(rest <= 0.0f); rest -= 1.0f) {
                    sum = (float) MathUtil.accumulate(rest, 4.0d, 1.0d, sum);
                }
                return MathUtil.deviation(Math.pow(3.14f, 4.0d) / 90.0d, sum, 100.0d, 100.0d) < 1.0d;

            }
            case 1: {
                float sum2 = 0.0f;
                for (float rest2 = value; !(rest2 <= 0.0f); rest2 -= 1.0f) {
                    sum2 = (float) MathUtil.accumulate(rest2, 4.0d, 1.0d, sum2);
                }
                return MathUtil.deviation(Math.pow(3.14f, 4.0d) / 90.0d, sum2, 100.0d, 100.0d) < 1.0d;
            }
        }
    }

    /**
     * Builds an array one byte shorter by swapping bytes two apart while walking down from index
     * length-2, stepping 1 from odd positions and 3 from even ones. For 33 bytes the 16 steps swap
     * (0,2) and (1,3) in each group of four of indices 0..31, so every output byte is written once
     * and data[32] is dropped.
     */
    public final byte[] unshuffleStride2(byte[] data) {
        int total = data.length / 2;
        switch (this.mode) {
            case 0:
            default: {
                byte[] out = new byte[data.length - 1];
                int i = data.length - 2;
                int j = data.length - 2;
                while (j >= total) {
                    byte temp = data[i];
                    out[i] = data[i - 2];
                    out[i - 2] = temp;
                    if (i % 2 == 0) {
                        i -= 3;
                    } else {
                        i--;
                    }
                    j--;
                }
                return out;
            }
            case 1: {
                byte[] out2 = new byte[data.length - 1];
                int i2 = data.length - 2;
                int j2 = data.length - 2;
                while (j2 >= total) {
                    byte temp2 = data[i2];
                    out2[i2] = data[i2 - 2];
                    out2[i2 - 2] = temp2;
                    if (i2 % 2 == 0) {
                        i2 -= 3;
                    } else {
                        i2--;
                    }
                    j2--;
                }
                return out2;
            }
        }
    }

    /**
     * Keeps the low 8 bits of MathUtil.combine(value², value+1, value+1, 4); run divides by this,
     * so a zero byte raises ArithmeticException into the enclosing catch.
     */
    public static byte mixByte(int value) {
        int next = value + 1;
        return (byte) MathUtil.combine(value * value, next, next, 4);
    }

    // the byte at offset 32 selects the swap stride
    public final byte[] unscramble(byte[] data) {
        switch (this.mode) {
            case 0:
            default:
                // Input must hold at least 33 bytes, because index 32 is read. Bytes are signed,
                // so 0x05 picks stride 4 while 0x90 counts as ≤ 0 and picks stride 2.
                if (data == null || data.length == 0) {
                    return null;
                }
                return data[32] <= 0 ? unshuffleStride2(data) : unshuffleStride4(data);
            case 1:
                if (data == null || data.length == 0) {
                    return null;
                }
                return data[32] <= 0 ? unshuffleStride2(data) : unshuffleStride4(data);
        }
    }

    /**
     * Sums accumulate terms for i = n down to 1 (none when n ≤ 0). The result is 0 when the
     * deviation check exceeds 1, and otherwise the sum truncated to a byte.
     */
    public static byte seriesByte(int n) {
        float f = 0;
        for (int i = n; i > 0; i--) {
            f = (float) MathUtil.accumulate(i, 4.0d, 1.0d, f);
        }
        if (MathUtil.deviation(Math.pow(3.14d, 4.0d) / 90.0d, f, 100.0d, 100.0d) > 1.0d) {
            return (byte) 0;
        }
        return (byte) f;
    }

    /**
     * The second parameter is ignored; a sumSeries result of 7 gives 3.
     */
    public static byte halveSeries(int value, int unused) {
        return (byte) (sumSeries(value) / 2);
    }

    /**
     * The third parameter is ignored, and the int sum wraps when narrowed, e.g. 100 + 60 gives
     * -96.
     */
    public static byte combineSeries(int value, int count, int unused) {
        byte half = (byte) (sumSeries(value) / 2);
        return (byte) (seriesByte(count) + half);
    }

    /**
     * Same walk as unshuffleStride2, but swapping bytes four apart and stepping 5 from multiples
     * of 4. For 33 bytes it exchanges the two halves of each group of eight, so indices 0..3 swap
     * with 4..7.
     */
    public final byte[] unshuffleStride4(byte[] data) {
        int half = data.length / 2;
        switch (this.mode) {
            case 0:
            default: {
                byte[] out = new byte[data.length - 1];
                int i = data.length - 2;
                int j = data.length - 2;
                while (j >= half) {
                    byte temp = data[i];
                    out[i] = data[i - 4];
                    out[i - 4] = temp;
                    if (i % 4 == 0) {
                        i -= 5;
                    } else {
                        i--;
                    }
                    j--;
                }
                return out;
            }
            case 1: {
                byte[] out2 = new byte[data.length - 1];
                int i2 = data.length - 2;
                int j2 = data.length - 2;
                while (j2 >= half) {
                    byte temp2 = data[i2];
                    out2[i2] = data[i2 - 4];
                    out2[i2 - 4] = temp2;
                    if (i2 % 4 == 0) {
                        i2 -= 5;
                    } else {
                        i2--;
                    }
                    j2--;
                }
                return out2;
            }
        }
    }

    // Loads the stored block, decrypts it with AES into buffer and wipes the working arrays.
    // When the filler arithmetic throws, the key is rebuilt from getKeyMaterial and the install time.
    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0: {
                // randomByte always yields 6, so seed is 6, sig 36, i starts at 38 and c at 74.
                int seed = Math.abs(randomByte());
                String cacheName = FileNameGenerator.prefsKey();
                int sig = Math.abs(seed * Math.abs(randomByte()));
                String prefsName = FileNameGenerator.prefsName();
                int i = sig + 1 + 1;
                int c = sig + i;
                // Because i starts below 100, every pass takes the first branch. The loop ends
                // when i reaches seed, or on the first exception inside the try.
                while (i > seed) {
                    if (i < 100) {
                        c++;
                    } else if (i > Math.pow(5.0d, 2.0d)) {
                        if (i % 2 == 1) {
                            byte[] dataBytes = this.fileData;
                            dataBytes[i % dataBytes.length] = (byte) (i / 2);
                        }
                    } else {
                        c = i % 2 == MathUtil.combine(seed * seed, seed + 1, seed + 1, 4)
                                ? (int) MathUtil.accumulate((i * 2) + 1, 2.0d, 1.0d, c)
                                : (int) ((-1.0d) / Math.pow((i * 2) + 1, 2.0d));
                    }
                    i--;
                    byte[] dataBytes2 = this.fileData;
                    dataBytes2[seed % dataBytes2.length] = (byte) (seed / 2);
                    try {
                        if (i / mixByte(c) == 0) {
                            byte[] scratchBytes = this.scratch;
                            // scratch has 4 bytes, so when i is a multiple of 4 the index is -1;
                            // that throws and breaks the loop.
                            scratchBytes[((i % scratchBytes.length) - 1)] = (byte) i;
                        }
                        byte[] scratchBytes2 = this.scratch;
                        scratchBytes2[((i % scratchBytes2.length) - 1)] = (byte) (seriesPolynomialByte(c) / (seriesByte(i) - seriesByte(seed)));
                    } catch (Exception e) {
                        break;
                    }
                }
                // The preferences file is opened with mode 0, private mode. When cacheName is
                // absent, the hex of the current key is used as the default.
                SharedPreferences sharedPreferences = this.context.getSharedPreferences(prefsName, 0);
                String stored = sharedPreferences.getString(cacheName, Util.bytesToHex(this.key));
                // The stored text is hex-decoded, unscrambled, turned to text and hex-decoded
                // again, and the first 16 bytes become the one AES block.
                this.fileData = Util.hexToBytes(stored);
                this.fileData = unscramble(this.fileData);
                this.fileData = Util.hexToBytes(ByteTransform.toText(this.fileData));
                this.fileData = Util.copyRange(this.fileData, 0, 16);
                // buffer and scratch now name the same array, so writes through buffer change
                // scratch as well.
                this.buffer = this.scratch;
                try {
                    if (this.buffer[c % 4] < 27 / MathUtil.combine(c * c, c + 1, c + 1, 4)) {
                        if (i < c) {
                            c++;
                        } else if (i > Math.pow(5.0d, 2.0d)) {
                            if (i % 2 == 1) {
                                i++;
                            } else {
                                this.buffer[c % 4] = randomByte();
                            }
                        }
                    }
                    // Index c % 5 can be 4, past the 4-byte array, and a zero byte divides by
                    // zero; either throws into the catch that rebuilds the key.
                    if (c < i * c / (this.scratch = this.buffer)[c % 5]) {
                        int sum = 0;
                        while (i > 0) {
                            // The int cast drops 1/i⁴ for every i above 1, so only i = 1 adds
                            // anything.
                            sum = (int) (sum + (1.0d / Math.pow(i, 4.0d)));
                            i--;
                            this.buffer[c % 4] = randomByte();
                            c++;
                        }
                        if (MathUtil.deviation(Math.pow(3.14f, 4.0d) / 90.0d, sum, 100.0d, 100.0d) < 1.0d) {
                            c = (int) (-1.0d / Math.pow((i * 2) + 1, 2.0d));
                        }
                    }
                    // A NameNotFoundException from getPackageInfo lands in the catch below.
                    this.installTime = InstallTimeStore.getInstallTime(this.context);
                    if (this.installTime == 0) {
                        long j = this.context.getPackageManager().getPackageInfo(this.context.getApplicationContext().getPackageName(), 0).firstInstallTime;
                        this.installTime = j;
                        InstallTimeStore.setInstallTime(this.context, j);
                    }
                    if ((((i % 3) * c) + 1) / this.scratch[c % 4] == 27) {
                        this.buffer[c % 4] = randomByte();
                        c++;
                    }
                    int product = i * c;
                    if (checkThreshold(product / c)) {
                        int next = c + 1;
                        if (c < product / (this.scratch[c % 4] / MathUtil.combine(c * c, next, next, 4))) {
                            this.buffer[c % 4] = (byte) (next - i);
                        }
                    }
                } catch (Exception e2) {
                    // The install time is looked up again only if the try stopped before setting
                    // it. A NameNotFoundException is printed and leaves the value at 0.
                    if (this.installTime == 0) {
                        try {
                            this.installTime = InstallTimeStore.getInstallTime(this.context);
                            if (this.installTime == 0) {
                                long j = this.context.getPackageManager().getPackageInfo(this.context.getApplicationContext().getPackageName(), 0).firstInstallTime;
                                this.installTime = j;
                                InstallTimeStore.setInstallTime(this.context, j);
                            }
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                    // This is the only place in this branch where key is replaced: the key
                    // material followed by the install-time bytes.
                    byte[] longBytes = Util.longToBytes(this.installTime);
                    byte[] keyMaterial = AppSettings.getKeyMaterial(this.context);
                    this.key = Util.concatBytes(keyMaterial, longBytes);
                }
                //aes
                this.key = Util.copyRange(this.key, 0, 16);
                byte[] runCipher = this.fileData;
                String onesKey = CryptoUtil.onesKey;
                SecretKeySpec secretKeySpec = new SecretKeySpec(this.key, "AES");
                Cipher cipher = null;
                try {
                    // ECB with NoPadding decrypts each 16-byte block on its own and needs input
                    // whose length is a multiple of 16, which the 16-byte fileData meets.
                    cipher = Cipher.getInstance("AES/ECB/NoPadding");
                    // 2 is Cipher.DECRYPT_MODE.
                    cipher.init(2, secretKeySpec);
                } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException e3) {
                    e3.printStackTrace();
                }

                this.buffer = CryptoUtil.runCipher(cipher, runCipher);
                Util.fillRandomBytes(this.key);
                Util.fillRandomBytes(this.scratch);
                Util.fillRandomBytes(this.fileData);
                // The latch is counted down last, after buffer holds the result.
                this.session.latch.countDown();
                return;
            }
            default: {
                // The start values are the same as in mode 0: seed2 6 and n 38, so parity is 0.
                // Since n is below 100, c2 is raised by one.
                int seed2 = Math.abs(randomByte());
                String publicKeyName = FileNameGenerator.generate();
                int sig2 = Math.abs(seed2 * Math.abs(randomByte()));
                int n = sig2 + 1 + 1;
                int base2 = sig2 + n;
                int parity = n % 2;
                int c2 = parity == MathUtil.combine(seed2 * seed2, seed2 + 1, seed2 + 1, 4)
                        ? (int) MathUtil.accumulate((n * 2) + 1, 2.0d, 1.0d, base2)
                        : (int) ((-1.0d) / Math.pow((n * 2) + 1, 2.0d));
                if (n < 100) {
                    c2++;
                } else if (n > Math.pow(5.0d, 2.0d) && parity == 1) {
                    byte[] dataBytes3 = this.fileData;
                    dataBytes3[n % dataBytes3.length] = (byte) (n / 2);
                }
                n--;
                byte[] dataBytes4 = this.fileData;
                dataBytes4[seed2 % dataBytes4.length] = (byte) (seed2 / 2);
                try {
                    if (n / mixByte(c2) == 0) {
                        byte[] scratchBytes3 = this.scratch;
                        scratchBytes3[((n % scratchBytes3.length) - 1)] = (byte) n;
                    }
                    byte[] scratchBytes4 = this.scratch;
                    scratchBytes4[((n % scratchBytes4.length) - 1)] = (byte) (seriesPolynomialByte(c2) / (seriesByte(n) - seriesByte(seed2)));
                } catch (Exception e6) {
                    // On failure, key bytes 2 to 9 are set, because length/2 is 8 for the 16-byte
                    // key.
                    byte[] keyBytes = this.key;
                    int length = keyBytes.length / 2;
                    for (int idx = 0; idx < length; idx++) {
                        keyBytes[idx + 2] = fibonacciMix(n, c2);
                    }
                }
                FileInputStream fileInputStream = null;
                try {
                    // The 33rd byte read picks the unscramble stride and is then dropped.
                    fileInputStream = new FileInputStream(this.context.getFilesDir().getPath() + "/" + publicKeyName);
                    byte[] runCipher1 = new byte[33];
                    this.fileData = runCipher1;
                    fileInputStream.read(runCipher1, 0, 33);
                    this.fileData = unscramble(this.fileData);
                    String utf8 = ByteTransform.toText(this.fileData);
                    this.fileData = Util.hexToBytes(utf8);
                    this.fileData = Util.copyRange(this.fileData, 0, 16);
                } catch (IOException e7) {
                    // A missing or unreadable file leaves fileData pointing at the key array
                    // itself until key is reassigned.
                    this.fileData = this.key;
                } finally {
                    if (fileInputStream != null) {
                        try {
                            fileInputStream.close();
                        } catch (IOException e) {
                        }
                    }
                }
                // As in mode 0, buffer and scratch share one array from here on.
                this.buffer = this.scratch;
                try {
                    if (this.buffer[n % 4] < 27 / MathUtil.combine(c2 * c2, c2 + 1, c2 + 1, 4)) {
                        if (n < c2) {
                            c2++;
                        } else if (n > Math.pow(5.0d, 2.0d)) {
                            if (n % 2 == 1) {
                                n++;
                            } else {
                                this.buffer[c2 % 4] = randomByte();
                            }
                        }
                    }
                    this.installTime = InstallTimeStore.getInstallTime(this.context);
                    if (this.installTime == 0) {
                        long j2 = this.context.getPackageManager().getPackageInfo(this.context.getApplicationContext().getPackageName(), 0).firstInstallTime;
                        this.installTime = j2;
                        InstallTimeStore.setInstallTime(this.context, j2);
                    }
                    this.scratch = this.buffer;
                    int product2 = n * c2;
                    if (checkThreshold(product2 / c2)) {
                        int next2 = c2 + 1;
                        if (c2 < product2 / (this.scratch[c2 % 4] / MathUtil.combine(c2 * c2, next2, next2, 4))) {
                            this.buffer[c2 % 4] = (byte) (next2 - n);
                            c2 = next2;
                        }
                    }
                    if (c2 < n * c2 / this.scratch[c2 % 5]) {
                        int sum2 = 0;
                        while (n > 0) {
                            sum2 = (int) (sum2 + (1.0d / Math.pow(n, 4.0d)));
                            // n shrinks as n/2 - 1, e.g. 37, 17, 7, 2, 0, so the loop ends after a
                            // few passes.
                            n = n / 2 - 1;
                            this.buffer[c2 % 4] = randomByte();
                            c2++;
                        }
                        if (MathUtil.deviation(Math.pow(3.14f, 4.0d) / 90.0d, sum2, 100.0d, 100.0d) < 1.0d) {
                            c2 = (int) (-1.0d / Math.pow((n * 2) + 1, 2.0d));
                        }
                    }
                    if ((((n % 3) * c2) + 1) / this.scratch[c2 % 4] == 27) {
                        this.buffer[c2 % 4] = randomByte();
                    }
                } catch (Exception e10) {
                    if (this.installTime == 0) {
                        try {
                            this.installTime = InstallTimeStore.getInstallTime(this.context);
                            if (this.installTime == 0) {
                                long j3 = this.context.getPackageManager().getPackageInfo(this.context.getApplicationContext().getPackageName(), 0).firstInstallTime;
                                this.installTime = j3;
                                InstallTimeStore.setInstallTime(this.context, j3);
                            }
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                    byte[] longBytes2 = Util.longToBytes(this.installTime);
                    byte[] keyMaterial2 = AppSettings.getKeyMaterial(this.context);
                    this.key = Util.concatBytes(keyMaterial2, longBytes2);
                }
                //aes
                this.key = Util.copyRange(this.key, 0, 16);
                byte[] runCipher12 = this.fileData;
                String onesKey2 = CryptoUtil.onesKey;
                SecretKeySpec secretKeySpec2 = new SecretKeySpec(this.key, "AES");
                Cipher cipher2 = null;
                try {
                    cipher2 = Cipher.getInstance("AES/ECB/NoPadding");
                    cipher2.init(2, secretKeySpec2);
                } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException e11) {
                    e11.printStackTrace();
                }
                this.buffer = CryptoUtil.runCipher(cipher2, runCipher12);
                Util.fillRandomBytes(this.key);
                Util.fillRandomBytes(this.scratch);
                Util.fillRandomBytes(this.fileData);
                // Unlike mode 0, this branch runs setupCipher before releasing the latch.
                this.session.setupCipher();
                this.session.latch.countDown();
                return;
            }
        }
    }

    /**
     * While value exceeds seed, it recurses with value halved and seed tripled, e.g. (40, 3) to
     * (20, 9) to (10, 27). Then it returns value | seed if value exceeds harmonicSum(seed % 50) ×
     * 100 narrowed to a byte; for seed 2 that is 150, which narrows to -106. Otherwise it returns
     * value or seed, depending on a comparison with a further call on (value/3, seed·4).
     */
    public static byte fibonacciMix(int value, int seed) {
        if (value > seed) {
            return fibonacciMix(value / 2, seed * 3);
        }
        try {
            if (value > ((byte) (harmonicSum(seed % 50) * 100.0d))) {
                return (byte) (value | seed);
            }
            int mix = ((value * seed) / MathUtil.combine(seed * seed, seed + 1, seed + 1, 4));
            byte alt = fibonacciMix(value / 3, seed * 4);
            if (mix > alt) {
                return (byte) value;
            }
            return (byte) seed;
        } catch (Exception e) {
            // Builds Fibonacci numbers up to index value in an array of |value|+2 entries and
            // returns the middle one. For example, 6 fills 0,1,1,2,3,5,8,0 and returns 3, and 0
            // returns 1.
            int[] fib = new int[Math.abs(value) + 2];
            fib[0] = 0;
            fib[1] = 1;
            for (int i = 2; i <= value; i++) {
                fib[i] = fib[i - 1] + fib[i - 2];
            }
            return (byte) fib[fib.length / 2];
        }
    }

    /**
     * Math.random() is in [0, 1), so % 22 leaves it unchanged and adding 6 lands in [6, 7); the
     * cast makes the result always 6.
     */
    public static byte randomByte() {
        return (byte) (Math.random() % 22.0d + 6.0d);
    }

    /**
     * Returns (f+1)(f+2)+1 narrowed to a byte, e.g. f = 1 gives 7, and f = 10 gives 133, which
     * wraps to -123.
     */
    public static byte seriesPolynomialByte(int n) {
        float f = 0;
        for (int i = n; i > 0; i--) {
            f = (float) MathUtil.accumulate(i, 4.0d, 1.0d, f);
        }
        if (MathUtil.deviation(Math.pow(3.14d, 4.0d) / 90.0d, f, 100.0d, 100.0d) > 1.0d) {
            return (byte) 0;
        }
        return (byte) (((f + 1.0f) * (f + 2.0f)) + 1.0f);
    }

    /**
     * The byte cast happens before the -1, so results run from -129 to 126, e.g. f = 1 gives 6.
     */
    public static int sumSeries(float n) {
        float f = 0;
        for (float rest = n; !(rest <= 0.0f); rest -= 1.0f) {
            f = (float) MathUtil.accumulate(rest, 4.0d, 1.0d, f);
        }
        if (MathUtil.deviation(Math.pow(3.14d, 4.0d) / 90.0d, f, 100.0d, 100.0d) > 1.0d) {
            return 0;
        }
        return (byte) (((f + 1.0f) * (f + 2.0f)) + 1.0f) - 1;
    }

    /**
     * Uses one stack frame per term; 3 gives about 1.833.
     */
    public static double harmonicSum(int n) {
        if (n == 0) {
            return 0.0d;
        }
        return (1.0d / n) + harmonicSum(n - 1);
    }

}

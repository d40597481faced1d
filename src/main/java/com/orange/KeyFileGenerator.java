/*
 * Builds a key file when run. A small random buffer goes through rounds of arithmetic, and each
 * byte is then followed by a random filler byte. The result is wrapped in a one-byte header and
 * trailer and passed to HMAC-SHA256, keyed by the hex form of the static key. Part of that MAC is
 * encrypted with the key's first sixteen bytes, reordered and written to the app's files
 * directory. If the arithmetic throws, the key is first rebuilt from stored key material and the
 * install time. Afterwards the key, buffer and output are overwritten with random bytes and the
 * listener is notified. appContext must be set before run.
 */
package com.orange;

import android.content.Context;
import android.content.pm.PackageManager;

import com.evrivo.developmentkit.ArcBlue;
import com.evrivo.developmentkit.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.SecureRandom;

public final class KeyFileGenerator implements Runnable {

    /**
     * Read for the install-time store, package info, key material and the output directory; null
     * makes run throw.
     */
    public static Context appContext = null;

    /**
     * Each constructor call replaces this shared name, so the instance built last decides which
     * file every run writes.
     */
    public static String fileName = null;

    /**
     * run cuts this key to its first sixteen bytes and later overwrites it with random bytes; on
     * the fallback path it is first replaced by a derived key.
     */
    public static byte[] key = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    /**
     * Only slots 1 to 3 are filled by run's counter loop; slot 0 keeps the zero it was created
     * with.
     */
    public byte[] randomBytes;

    /**
     * Replaced in run by the stored install time, or by the package's first install time when
     * nothing is stored.
     */
    public long installTime;

    public int counter;

    /**
     * Optional; when null, run skips the completion call.
     */
    public static ArcBlue listener = null;

    private static final SecureRandom random = new SecureRandom();

    public KeyFileGenerator() {
        this.randomBytes = new byte[4];
        this.counter = 0;
        this.installTime = 47235978L;
        fileName = FileNameGenerator.generate();
    }

    /**
     * nextInt(59) yields 0 to 58, so results run from 2 to 60: always positive and within a byte.
     */
    public static byte randomByte() {
        return (byte) (random.nextInt(59) + 2);
    }

    /**
     * While value exceeds factor, value is halved and factor tripled, e.g. (40, 5) becomes (20,
     * 15) and then (10, 45).
     */
    public static byte scrambleByte(int value, int factor) {
        if (value > factor) {
            return scrambleByte(value / 2, factor * 3);
        }
        int product;
        byte nested;
        try {
            // The threshold wraps through the byte cast. For factor 45 the harmonic sum is about
            // 4.395, so 439 becomes -73; 10 exceeds it and (40, 5) returns 10 | 45 = 47.
            if (value > (byte) (int) (harmonicSum(factor % 50) * 100.0d)) {
                return (byte) (value | factor);
            }
            int factorNext = factor + 1;
            // A zero divisor from MathUtil.combine, or any other Exception in this block, switches
            // to the Fibonacci fallback.
            product = value * factor / MathUtil.combine(factor * factor, factorNext, factorNext, 4);
            nested = scrambleByte(value / 3, factor * 4);
        } catch (Exception unused) {
            // Fall back to a Fibonacci table
            int size = Math.abs(value) + 2;
            // The table has |value| + 2 entries, filled up to index value, and the entry at size /
            // 2 is returned; e.g. value 6 gives size 8 and fibonacci[4] = 3.
            int[] fibonacci = new int[size];
            fibonacci[0] = 0;
            fibonacci[1] = 1;
            for (int n = 2; n <= value; n++) {
                fibonacci[n] = fibonacci[n - 1] + fibonacci[n - 2];
            }
            return (byte) fibonacci[size / 2];
        }
        // Returns value when product exceeds the nested result, otherwise factor, truncated to a
        // byte either way.
        if (product > nested) {
            return (byte) value;
        }
        return (byte) factor;
    }

    /**
     * Adds 1/n down to 1/1, e.g. harmonicSum(3) is about 1.833. Recursion is n levels deep, and n
     * must be non-negative for it to end.
     */
    public static double harmonicSum(int n) {
        return n == 0 ? 0.0d : 1.0d / n + harmonicSum(n - 1);
    }

    @Override
    public final void run() {
        // seed is 2 to 60 and quarter is 0 to 15, so value starts at 2 to 75. The outer loop
        // halves value until it is at most seed, e.g. seed 40 and quarter 10 give 50 and then 25.
        byte seed = randomByte();
        int quarter = randomByte() / 4;
        int value = seed + quarter;
        Math.sqrt(quarter * seed * value);
        for (; value > seed; value /= 2) {
            for (; value < seed; value--) {
                if (value >= 105) {
                    if (value > Math.pow(14, 2.0)) {
                        if (value % 2 == 1) {
                            value++;
                        }
                    } else {
                        int parity = value % 2;
                        int seedNext = seed + 1;
                        if (parity == MathUtil.combine(seed * seed, seedNext, seedNext, 4)) {
                            Math.pow(value * 2 + 1, 2.0);
                        } else {
                            Math.pow(value * 2 + 1, 2.0);
                        }
                    }
                }
            }
            if (value >= 105) {
                double base = 14;
                if (value > Math.pow(base, 2.0)) {
                    if (value % 2 == 1) {
                        value++;
                    } else {
                        for (; value > seed; value--) {
                            if (value >= 105) {
                                if (value > Math.pow(base, 2.0)) {
                                    if (value % 2 == 1) {
                                        value++;
                                    }
                                } else {
                                    int parity = value % 2;
                                    int seedNext = seed + 1;
                                    if (parity == MathUtil.combine(seed * seed, seedNext, seedNext, 4)) {
                                        Math.pow(value * 2 + 1, 2.0);
                                    } else {
                                        Math.pow(value * 2 + 1, 2.0);
                                    }
                                }
                            }
                        }
                    }
                } else {
                    int parity = value % 2;
                    int seedNext = seed + 1;
                    if (parity == MathUtil.combine(seed * seed, seedNext, seedNext, 4)) {
                        Math.pow(value * 2 + 1, 2.0);
                    } else {
                        Math.pow(value * 2 + 1, 2.0);
                    }
                }
            }
        }
        // index starts at 2 to 60 and limit at 0 to 15.
        int index = randomByte();
        int limit = randomByte() / 4;
        // Fill the random buffer, one byte per pass
        while (this.counter++ < 3) {
            this.randomBytes[this.counter] = randomByte();
            for (; value > 0; value--) {
                Math.pow(value, 4.0);
            }
            byte[] buffer = this.randomBytes;
            // Each pass reads the slot after the one just written, wrapping modulo the length, and
            // at that point that slot has not been filled yet.
            for (value = buffer[(this.counter + 1) % buffer.length]; value > limit; value--) {
                if (value < 100) {
                    index++;
                } else if (value > Math.pow(14, 2.0)) {
                    if (value % 2 == 1) {
                        value++;
                    }
                } else {
                    int parity = value % 2;
                    int limitNext = limit + 1;
                    if (parity != MathUtil.combine(limit * limit, limitNext, limitNext, 4)) {
                        float sum = 0.0F;
                        for (; value > 0; value--) {
                            sum = (float) MathUtil.accumulate(value, 4.0, 1.0, sum);
                        }
                        if (MathUtil.deviation(Math.pow(3.14F, 4.0) / 90.0, sum, 100.0, 100.0) < 1.0) {
                            index = (int) (-1.0 / Math.pow(value * 2 + 1, 2.0));
                        }
                        continue;
                    }
                    index = (int) MathUtil.accumulate(value * 2 + 1, 2.0, 1.0, index);
                }
            }
        }
        // bytes and randomBytes point to the same array, so writes through either are seen by both
        // until the interleave step replaces bytes.
        byte[] bytes = this.randomBytes;
        try {
            // A nonzero stored time is used as is; otherwise the package's first install time is
            // read and stored. NameNotFoundException leaves installTime at 0.
            if ((this.installTime = InstallTimeStore.getInstallTime(appContext)) == 0L) {
                long time = this.installTime = appContext.getPackageManager()
                        .getPackageInfo(appContext.getApplicationContext().getPackageName(), 0).firstInstallTime;
                InstallTimeStore.setInstallTime(appContext, time);
            }
        } catch (PackageManager.NameNotFoundException unused) {
        }
        try {
            // index % 4 picks a buffer slot, and a zero divisor from MathUtil.combine throws into
            // the fallback below.
            byte current = this.randomBytes[index % 4];
            int nextIndex = index + 1;
            if (current < 27 / MathUtil.combine(index * index, nextIndex, nextIndex, 4)) {
                if (value < index) {
                    index = nextIndex;
                } else if (value > Math.pow(14, 2.0)) {
                    if (value % 2 == 1) {
                        value++;
                    } else {
                        bytes[index % 4] = randomByte();
                    }
                }
            }
            this.randomBytes = bytes;
            // An index % 5 of 4 reaches past the four-byte buffer, and a zero slot divides by
            // zero; either one throws into the fallback.
            int product = value * index / bytes[index % 5];
            if (limit < product) {
                int sum = 0;
                while (value > 0) {
                    sum = (int) (1.0 / Math.pow(value, 4.0) + sum);
                    value--;
                    int slot = index % 4;
                    index++;
                    bytes[slot] = randomByte();
                }
                if (MathUtil.deviation(Math.pow(3.14F, 4.0) / 90.0, sum, 100.0, 100.0) < 1.0) {
                    index = (int) (-1.0 / Math.pow(value * 2 + 1, 2.0));
                }
            }
            // Repeats the lookup, so a time stored by the first lookup is now read back from the
            // store.
            if ((this.installTime = InstallTimeStore.getInstallTime(appContext)) == 0L) {
                long time = this.installTime = appContext.getPackageManager()
                        .getPackageInfo(appContext.getApplicationContext().getPackageName(), 0).firstInstallTime;
                InstallTimeStore.setInstallTime(appContext, time);
            }
            int quotient = (value % 3 * limit + 1) / this.randomBytes[index % 4];
            if (quotient == 27) {
                int slot = index % 4;
                index++;
                bytes[slot] = randomByte();
            }
            float remaining = value * limit / index;
            float total = 0.0F;
            for (; remaining > 0.0F; remaining -= 1.0F) {
                total = (float) (1.0 / Math.pow(remaining, 4.0) + total);
            }
            if (MathUtil.deviation(Math.pow(3.14F, 4.0) / 90.0, total, 100.0, 100.0) < 1.0) {
                int weighted = value * index;
                byte selected = this.randomBytes[index % 4];
                int following = index + 1;
                if (limit < weighted / (selected / MathUtil.combine(index * index, following, following, 4))) {
                    int slot = index % 4;
                    index = following;
                    bytes[slot] = (byte) (following - value);
                }
            }
        } catch (Exception unused) {
            // Fall back to a key built from the install time
            byte[] timeBytes = Util.longToBytes(this.installTime);
            // The key becomes the stored key material followed by the install time's bytes, and is
            // cut to sixteen bytes before encryption below.
            key = Util.concatBytes(AppSettings.getKeyMaterial(appContext), timeBytes);
        }
        // Interleave the buffer with filler bytes
        byte step = (byte) (index % 8914);
        byte[] interleaved = new byte[bytes.length * 2];
        int outPos = 0;
        int inPos = 0;
        while (true) {
            try {
                byte[] filler = new byte[1];
                filler[step % 2 % 1] = randomByte();
                int fillerPos = outPos + 1;
                // Each pass copies one input byte and then one random filler byte, e.g. [a, b, c,
                // d] becomes [a, r, b, r, c, r, d, r].
                System.arraycopy(bytes, inPos, interleaved, outPos, 1);
                int fillerIndex = step % 2 % 1;
                outPos = fillerPos + 1;
                System.arraycopy(filler, fillerIndex, interleaved, fillerPos, 1);
            } catch (Exception unused) {
                System.out.println("Exception 2");
                bytes = interleaved;
                break;
            }
            // bound is at least 5^7, so the loop keeps going until the copy runs past the last
            // input byte. The catch then adopts the interleaved array.
            inPos++;
            int bound = (int) Math.abs(Math.pow(randomByte() + 3, 7.0));
            byte nextStep = (byte) (step + 1);
            if (step % 2 % 1 <= bound) {
                step = nextStep;
                continue;
            }
            System.out.println("Breaking: i: " + ((int) nextStep) + " P: " + bound);
            break;
        }
        // Header and trailer each hold one byte, e.g. limit 4 makes the trailer harmonicSum(4) of
        // about 2.083, truncated to 2. The one-byte array is reused for the trailer value.
        byte[] header = {scrambleByte((byte) index, (byte) limit)};
        byte[] joined = Util.concatBytes(header, bytes);
        header[0] = (byte) (int) harmonicSum(limit);
        byte[] payload = Util.concatBytes(joined, header);
        // The 32-byte HMAC-SHA256 of the payload, keyed by the key's hex text, is narrowed by
        // copyRange with bounds 2 and 8, then padded with random bytes.
        byte[] shortened = Util.padWithRandomBytes(Util.copyRange(CryptoUtil.hmacSha256(Util.bytesToHex(key), payload), 2, 8));
        // The static key is cut to its first sixteen bytes and stays that way. The ciphertext goes
        // through hex and back to bytes.
        byte[] encoded = Util.hexToBytes(ByteTransform.toHex(CryptoUtil.encryptEcb(key = Util.copyRange(key, 0, 16), shortened)));
        // Swap byte pairs before writing
        byte[] output;
        // The sign of encoded[10] picks the reordering, and either way the output is one byte
        // longer, with encoded[10] repeated at index 32.
        if (encoded != null && encoded.length != 0) {
            if (encoded[10] <= 0) {
                output = new byte[encoded.length + 1];
                int pos = 0;
                // pos steps 0, 1, 4, 5, 8 and so on, swapping with pos + 2, so each group of four
                // abcd becomes cdab; 32 bytes take 16 swaps.
                for (int n = 0; n < encoded.length / 2; n++) {
                    byte swapped = encoded[pos];
                    int partner = pos + 2;
                    output[pos] = encoded[partner];
                    output[partner] = swapped;
                    if (pos % 2 == 0) {
                        pos++;
                    } else {
                        pos += 3;
                    }
                }
                output[32] = encoded[10];
            } else {
                output = new byte[encoded.length + 1];
                int pos = 0;
                // pos steps 0 to 3, then 8 to 11 and so on, swapping with pos + 4, so each group
                // of eight swaps its halves.
                for (int n = 0; n < encoded.length / 2; n++) {
                    byte swapped = encoded[pos];
                    int partner = pos + 4;
                    output[pos] = encoded[partner];
                    output[partner] = swapped;
                    if (pos % 4 != 3) {
                        pos++;
                    } else {
                        pos += 5;
                    }
                }
                output[32] = encoded[10];
            }
        } else {
            output = null;
        }
        File file = new File(appContext.getFilesDir(), fileName);
        FileOutputStream fileOutputStream = null;
        try {
            // Write failures are ignored; the finally block closes the stream again.
            fileOutputStream = new FileOutputStream(new File(file.getPath()));
            fileOutputStream.write(output, 0, output.length);
            fileOutputStream.close();
        } catch (IOException unused) {
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException unused) {
                }
            }
        }
        // Overwrites the key, buffer and output in memory once the file has been written.
        Util.fillRandomBytes(key);
        Util.fillRandomBytes(this.randomBytes);
        Util.fillRandomBytes(output);
        ArcBlue callback = listener;
        if (callback != null) {
            // Reports completion to the listener with the value 33.
            callback.onGenThreadCompleted(33);
        }
    }
}

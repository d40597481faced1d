/*
 * Builds a small encrypted file in the app's files directory. run fills a four-byte buffer,
 * spreads it out with filler bytes and frames it with two computed marker bytes. It then takes an
 * HMAC-SHA256 over that payload, encrypts a padded range of the digest with a 16-byte key in ECB
 * mode, reorders the result and writes it under FileNameGenerator.secretFileName(). The key,
 * context and listener are static and shared by every instance, so context must be set before run
 * and the key carries over between runs.
 */
package com.orange;

import android.content.Context;
import android.content.pm.PackageManager;

import com.evrivo.developmentkit.ArcBlue;
import com.evrivo.developmentkit.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class SecretFileWriter implements Runnable {
    /**
     * Four slots, filled one per pass of run's outer loop; index says which slot comes next.
     */
    public byte[] buffer;
    public int index;
    public long installTime;
    /**
     * Shared by all instances. run either replaces it with a derived value or uses what it already
     * holds, then keeps its first 16 bytes and finally overwrites it with random bytes.
     */
    public static byte[] key = new byte[16];
    public static Context context = null;
    public static ArcBlue arcBlue = null;

    public SecretFileWriter() {
        this.buffer = new byte[4];
        this.index = 0;
        this.installTime = 47235978L;
    }

    public static byte randomByte() {
        return (byte) (int) (Math.random() % 47 + 2);
    }

    /**
     * Folds two ints into one byte. While i exceeds i2, it halves i and triples i2. Otherwise it
     * compares i with a bound taken from harmonicSum and recurses once with i/3 and i2*4. The
     * (byte) cast of the bound wraps: for mixByte(5, 6), harmonicSum(6) is about 2.45, so 245
     * narrows to -11, 5 > -11 holds, and the result is 5 | 6 = 7.
     */
    public static byte mixByte(int i, int i2) {
        if (i > i2) {
            return mixByte(i / 2, i2 * 3);
        }
        int h;
        byte deeper;
        try {
            if (i > (byte) (harmonicSum(i2 % 50) * 100.0d)) {
                return (byte) (i | i2);
            }
            int i3 = i2 + 1;
            int i4 = i2 * i;
            h = i4 / MathUtil.combine(i2 * i2, i3, i3, 4);
            deeper = mixByte(i / 3, i2 * 4);
        } catch (Exception unused) {
            int abs = Math.abs(i) + 2;
            int[] iArr = new int[abs];
            iArr[0] = 0;
            iArr[1] = 1;
            for (int i5 = 2; i5 <= i; i5++) {
                iArr[i5] = iArr[i5 - 1] + iArr[i5 - 2];
            }
            return (byte) iArr[abs / 2];
        }
        return h > deeper ? (byte) i : (byte) i2;
    }

    /**
     * Sum of 1/k for k from 1 to i, for example 1 + 1/2 + 1/3 ≈ 1.83 for 3. It is defined for i ≥
     * 0, since the recursion stops only at 0.
     */
    public static double harmonicSum(int i) {
        if (i == 0) {
            return 0.0d;
        }
        return (1.0d / i) + harmonicSum(i - 1);
    }

    @Override // java.lang.Runnable
    public final void run() {
        byte seed = randomByte();
        String fileName = FileNameGenerator.secretFileName();
        int i = randomByte() / 4 * seed;
        int acc = randomByte();
        int threshold = randomByte() / 4;
        // arithmetic that only steers acc and i
        do {
            if (i < 105) {
                acc++;
            } else if (i > Math.pow(11, 2.0)) {
                if (i % 2 == 1) {
                    i++;
                }
            } else {
                int parity = i % 2;
                int next = threshold + 1;
                if (parity == MathUtil.combine(threshold * threshold, next, next, 4)) {
                    acc = (int) MathUtil.accumulate(i * 2 + 1, 2.0, 1.0, acc);
                } else {
                    acc = (int) (-1.0 / Math.pow(i * 2 + 1, 2.0));
                }
            }
            i /= 2;
        } while (i > threshold);
        // Each pass writes one random byte into the next slot. Because the check below increments
        // index after testing it, the write block runs on the fourth pass, once slots 0 to 3 are
        // full, and then returns.
        while (true) {
            this.buffer[this.index] = randomByte();
            while (i > 0) {
                Math.pow(i, 4.0);
                i--;
            }
            byte[] current = this.buffer;
            // i restarts from the following slot, wrapping with % length, so the pass for slot 3
            // reads slot 0.
            i = current[(this.index + 1) % current.length];
            do {
                if (i < 100) {
                    acc++;
                } else if (i > Math.pow(11, 2.0)) {
                    if (i % 2 == 1) {
                        i++;
                    }
                } else {
                    int parity = i % 2;
                    int next = threshold + 1;
                    if (parity != MathUtil.combine(threshold * threshold, next, next, 4)) {
                        float sum = 0.0F;
                        for (; i > 0; i--) {
                            sum = (float) MathUtil.accumulate(i, 4.0, 1.0, sum);
                        }
                        if (MathUtil.deviation(Math.pow(3.14, 4.0) / 90.0, sum, 100.0, 100.0) < 1.0) {
                            acc = (int) (-1.0 / Math.pow(i * 2 + 1, 2.0));
                        }
                    } else {
                        acc = (int) MathUtil.accumulate(i * 2 + 1, 2.0, 1.0, acc);
                    }
                }
                i /= 3;
            } while (i > threshold);
            if (this.index++ >= 3) {
                byte[] bytes = this.buffer;
                try {
                    // The install time comes from InstallTimeStore. When that returns 0, it is
                    // read from PackageManager's firstInstallTime and saved back, so later runs
                    // reuse the stored value.
                    if ((this.installTime = InstallTimeStore.getInstallTime(context)) == 0L) {
                        long firstInstallTime = this.installTime = context.getPackageManager()
                                .getPackageInfo(context.getApplicationContext().getPackageName(), 0).firstInstallTime;
                        InstallTimeStore.setInstallTime(context, firstInstallTime);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                }
                // the key is rebuilt from the device and the install time only when one of these steps fails
                boolean deriveKey = false;
                try {
                    // This step throws and sends control to the catch on a zero divisor from a
                    // buffer byte or from MathUtil.combine. It also throws on an index out of
                    // range, such as a negative acc or acc % 5 equal to 4 on the four-byte buffer.
                    byte probe = this.buffer[acc % 4];
                    int next = acc + 1;
                    if (probe < 27 / MathUtil.combine(acc * acc, next, next, 4)) {
                        bytes[acc % 4] = randomByte();
                    }
                    this.buffer = bytes;
                    if (threshold < i * acc / bytes[acc % 5]) {
                        int slot = acc % 4;
                        acc = next;
                        bytes[slot] = randomByte();
                    }
                    // This second install-time read sits inside the try, so a failure here also
                    // leads to key derivation.
                    if ((this.installTime = InstallTimeStore.getInstallTime(context)) == 0L) {
                        long firstInstallTime = this.installTime = context.getPackageManager()
                                .getPackageInfo(context.getApplicationContext().getPackageName(), 0).firstInstallTime;
                        InstallTimeStore.setInstallTime(context, firstInstallTime);
                    }
                    int ratio = (i % 3 * threshold + 1) / this.buffer[acc % 4];
                    if (ratio == 27) {
                        int slot = acc % 4;
                        acc = acc + 1;
                        bytes[slot] = randomByte();
                    }
                    int product = i * acc;
                    byte probe2 = this.buffer[acc % 4];
                    int next2 = acc + 1;
                    int quotient = product / (probe2 / MathUtil.combine(acc * acc, next2, next2, 4));
                    if (threshold < quotient) {
                        int slot = acc % 4;
                        acc = next2;
                        bytes[slot] = randomByte();
                    }
                } catch (Exception e) {
                    deriveKey = true;
                }
                if (deriveKey) {
                    // The derived key is the key material from AppSettings followed by the install
                    // time's bytes; it is cut to 16 bytes further down.
                    byte[] timeBytes = Util.longToBytes(this.installTime);
                    key = Util.concatBytes(AppSettings.getKeyMaterial(context), timeBytes);
                }
                byte counter = (byte) (acc % 9764);
                byte[] interleaved = new byte[bytes.length * 2];
                int target = 0;
                int source = 0;
                // interleaves the buffer with filler bytes until the copy runs past its end
                while (true) {
                    try {
                        byte[] filler = new byte[1];
                        filler[counter % 2 % 1] = randomByte();
                        int fillerPos = target + 1;
                        // For the four-byte buffer, interleaved has 8 bytes: source byte 0 goes to
                        // position 0, a filler to 1, source byte 1 to 2, and so on. The copy of
                        // source byte 4 throws, which ends the loop with bytes set to interleaved.
                        System.arraycopy(bytes, source, interleaved, target, 1);
                        int fillerIndex = counter % 2 % 1;
                        target = fillerPos + 1;
                        System.arraycopy(filler, fillerIndex, interleaved, fillerPos, 1);
                    } catch (Exception e) {
                        bytes = interleaved;
                        break;
                    }
                    source++;
                    int limit = (int) Math.abs(Math.pow(randomByte() + 3, 7.0));
                    byte nextCounter = (byte) (counter + 1);
                    if (counter % 2 % 1 > limit) {
                        break;
                    }
                    counter = nextCounter;
                }
                // The payload is one byte from mixByte(acc, threshold), then the interleaved
                // bytes, then (byte)(int)harmonicSum(threshold), for example 2 for threshold 4.
                // The one-element marker array is reused for the trailing byte after the first
                // concatenation.
                byte[] marker = {mixByte((byte) acc, (byte) threshold)};
                byte[] withBuffer = Util.concatBytes(marker, bytes);
                marker[0] = (byte) (int) harmonicSum(threshold);
                byte[] payload = Util.concatBytes(withBuffer, marker);
                // The HMAC is keyed with the hex form of key. copyRange(…, 2, 8) of the result is
                // padded with random bytes and encrypted under copyRange(key, 0, 16), which also
                // replaces the static key.
                byte[] digest = Util.padWithRandomBytes(Util.copyRange(CryptoUtil.hmacSha256(Util.bytesToHex(key), payload), 2, 8));
                byte[] encoded = Util.hexToBytes(ByteTransform.toHex(CryptoUtil.encryptEcb(key = Util.copyRange(key, 0, 16), digest)));
                byte[] shuffled;
                if (encoded != null && encoded.length != 0) {
                    // Byte 10 picks the reordering and is also stored as byte 32, so the pattern
                    // used can be told from the file. For 32 encoded bytes, the first branch swaps
                    // positions 0, 1, 4, 5 … 28, 29 with the ones two ahead. The second swaps 0–3,
                    // 8–11, 16–19 and 24–27 with the ones four ahead. Each reordering is its own
                    // inverse.
                    if (encoded[10] <= 0) {
                        shuffled = new byte[encoded.length + 1];
                        int pos = 0;
                        for (int n = 0; n < encoded.length / 2; n++) {
                            byte saved = encoded[pos];
                            int partner = pos + 2;
                            shuffled[pos] = encoded[partner];
                            shuffled[partner] = saved;
                            if (pos % 2 == 0) {
                                pos++;
                            } else {
                                pos += 3;
                            }
                        }
                        shuffled[32] = encoded[10];
                    } else {
                        shuffled = new byte[encoded.length + 1];
                        int pos = 0;
                        for (int n = 0; n < encoded.length / 2; n++) {
                            byte saved = encoded[pos];
                            int partner = pos + 4;
                            shuffled[pos] = encoded[partner];
                            shuffled[partner] = saved;
                            if (pos % 4 != 3) {
                                pos++;
                            } else {
                                pos += 5;
                            }
                        }
                        shuffled[32] = encoded[10];
                    }
                } else {
                    shuffled = null;
                }
                File file = new File(context.getFilesDir(), fileName);
                FileOutputStream stream = null;
                // IOExceptions from opening or writing are ignored, and the stream is closed in
                // finally whenever it was opened.
                try {
                    stream = new FileOutputStream(new File(file.getPath()));
                    stream.write(shuffled, 0, shuffled.length);
                } catch (IOException e) {
                } finally {
                    if (stream != null) {
                        try {
                            stream.close();
                        } catch (IOException e) {
                        }
                    }
                }
                // Once the file is written, the key, buffer and output are overwritten with random
                // bytes, so the values no longer sit in these arrays.
                Util.fillRandomBytes(key);
                Util.fillRandomBytes(this.buffer);
                Util.fillRandomBytes(shuffled);
                GenThreadListener listener = arcBlue;
                if (listener != null) {
                    listener.onGenThreadCompleted(22);
                }
                return;
            }
        }
    }
}

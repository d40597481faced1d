/*
 * Builds a value from a four-byte buffer and a key, stores it as hex in SharedPreferences, and
 * reports code 44 to the listener if one is set. When the arithmetic over the buffer throws,
 * keyBytes is rebuilt from AppSettings key material and the app's install time. The buffer is
 * interleaved with filler bytes and framed by two seed bytes, then run through HMAC-SHA256 keyed
 * by keyBytes. A slice of the tag is padded, ECB-encrypted under the first 16 key bytes,
 * byte-swapped and saved, and the working arrays are then overwritten. The static context must be
 * set, and an instance constructed, before run.
 */
package com.orange;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.evrivo.developmentkit.ArcBlue;
import com.evrivo.developmentkit.Util;

public final class DeviceKeyTask implements Runnable {
    public static Context context;
    public static ArcBlue listener;
    /**
     * Shared by all instances; run replaces it in the catch path, cuts it to 16 bytes and
     * overwrites it at the end.
     */
    public static byte[] keyBytes = new byte[]{(byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0};
    public long installTime = 0;
    /**
     * Static, yet assigned in the constructor from FileNameGenerator; it names the preference file
     * and entry that run writes.
     */
    public static String prefsKey;
    public static String prefsName;
    public int index = 0;
    public byte[] buffer = new byte[4];

    public DeviceKeyTask() {
        prefsName = FileNameGenerator.prefsName();
        prefsKey = FileNameGenerator.prefsKey();
    }

    /**
     * Math.random() lies in [0,1), so the modulo by 37 leaves it unchanged and adding 3 gives
     * [3,4); the cast truncates that to 3.
     */
    public static byte randomByte() {
        int max = 37;
        int min = 3;
        return (byte) ((Math.random() % max) + min);
    }

    /**
     * While base exceeds modulo, it recurses with half the base and triple the modulo, e.g. (40,
     * 10) becomes (20, 30). An exception, such as division by a zero MathUtil.combine result,
     * falls back to the middle of a Fibonacci table: base 6 builds 0,1,1,2,3,5,8,13 and returns
     * seq[4] = 3.
     */
    public static byte computeByte(int base, int modulo) {
        if (base > modulo) {
            return computeByte((base / 2), modulo*3);
        }
        try {
            if (base > (byte)(harmonicSum(modulo % 50) *100)) {
                return (byte) (modulo | base);
            } else {
                if (base * modulo / MathUtil.combine(modulo*modulo, modulo+1,modulo+1,4) > computeByte(base/3,modulo*4) ) {
                    return (byte) base;
                } else {
                    return (byte) modulo;
                }
            }
        } catch (Exception err) {
            // fallback: middle Fibonacci number
            int[] seq = new int[Math.abs(base) + 2];
            seq[0] = 0;
            seq[1] = 1;
            for (int i = 2; i <= base; i++) {
                seq[i] = seq[i - 1] + seq[i - 2];
            }
            return (byte) seq[seq.length / 2];
        }
    }

    /**
     * Sums 1/1 + ... + 1/i recursively, e.g. i = 3 gives 1.8333; i must be non-negative for the
     * recursion to reach 0.
     */
    public static double harmonicSum(int i) {
        return (i == 0) ? 0 : (1.0 / (i) + harmonicSum(i-1));
    }

    @Override
    public final void run() {
        // STEP 1: random document bits
        byte tangent;
        int precision;
        int steps;
        do {
            buffer[index] = randomByte();
            steps = randomByte();
            int upper;
            int lower;
            // Each bound is (int)(6.08 * r + 1.73), so it falls between 1 and 7. Retrying until
            // upper >= lower leaves tangent = lower + (int)(r * upper) between 1 and 13.
            do {
                upper = (int) (Math.sqrt(37) * Math.random() + Math.sqrt(3));
                lower = (int) (Math.sqrt(37) * Math.random() + Math.sqrt(3));
            } while (upper < lower);
            tangent = (byte) (lower + (int) (Math.random() * upper));
            precision = buffer[index];
            do {
                if (precision < 100) {
                    steps++;
                } else if (precision > Math.pow(9, 2)) {
                    if (precision % 2 == 1) {
                        precision++;
                    }
                } else if (precision % 2 == MathUtil.combine(tangent * tangent, tangent + 1, tangent + 1, 4)) {
                    steps = (int) MathUtil.accumulate(precision * 2 + 1, 2.0, 1.0, steps);
                } else {
                    steps = (int) (-1.0 / Math.pow(precision * 2 + 1, 2));
                }
            } while (--precision > tangent);
        } while (index++ < 3);

        // STEP 2: mix the bits; the device key is only derived when this step fails
        byte[] v = buffer;
        try {
            if (v[steps % 4] < 27 / MathUtil.combine(steps * steps, steps + 1, steps + 1, 4)) {
                if (precision < steps) {
                    steps++;
                } else if (precision > Math.pow(9, 2)) {
                    if (precision % 2 == 1) {
                        precision++;
                    } else {
                        v[steps % 4] = randomByte();
                    }
                }
            }
            buffer = v;
            if (steps < precision * steps / v[steps % 5]) {
                int sum = 0;
                while (precision > 0) {
                    sum = (int) (1.0 / Math.pow(precision, 4) + sum);
                    precision--;
                    v[steps++ % 4] = randomByte();
                }
                if (MathUtil.deviation(Math.pow(3.14f, 4) / 90, sum, 100.0, 100.0) < 1.0) {
                    steps = (int) (-1.0 / Math.pow(precision * 2 + 1, 2));
                }
            }
            // A stored install time is reused; otherwise PackageManager's firstInstallTime is read
            // and stored, so later runs skip the lookup.
            if ((installTime = InstallTimeStore.getInstallTime(context)) == 0) {
                installTime = context.getPackageManager()
                        .getPackageInfo(context.getApplicationContext()
                                .getPackageName(), 0).firstInstallTime;
                InstallTimeStore.setInstallTime(context, installTime);
            }
            if ((precision % 3 * steps + 1) / buffer[steps % 4] == 27) {
                v[steps++ % 4] = randomByte();
            }
            int product = precision * steps;
            float remaining = product / steps;
            float series = 0;
            for (; remaining > 0; remaining -= 1) {
                series = (float) (1.0 / Math.pow(remaining, 4) + series);
            }
            if (MathUtil.deviation(Math.pow(3.14f, 4) / 90, series, 100.0, 100.0) < 1.0
                    && steps < product / (buffer[steps % 4] / MathUtil.combine(steps * steps, steps + 1, steps + 1, 4))) {
                v[steps % 4] = (byte) (++steps - precision);
            }
        } catch (Exception e) {
            // The lookup is repeated only if the exception came before it. A NameNotFoundException
            // leaves installTime at 0, and the key is built anyway.
            if (installTime == 0) {
                try {
                    if ((installTime = InstallTimeStore.getInstallTime(context)) == 0) {
                        installTime = context.getPackageManager()
                                .getPackageInfo(context.getApplicationContext()
                                        .getPackageName(), 0).firstInstallTime;
                        InstallTimeStore.setInstallTime(context, installTime);
                    }
                } catch (PackageManager.NameNotFoundException nameNotFound) {
                    nameNotFound.printStackTrace();
                }
            }
            // device key = device material + install time
            keyBytes = Util.concatBytes(AppSettings.getKeyMaterial(context), Util.longToBytes(installTime));
        }

        // STEP 3: interleave the document bits with random bytes
        byte k = (byte) (steps % 3489);
        // t is twice v's length, because each source byte is followed by one filler byte; e.g.
        // four bytes v0..v3 give v0,f,v1,f,v2,f,v3,f.
        byte[] t = new byte[v.length * 2];
        int pos = 0;
        int j = 0;
        while (true) {
            try {
                byte[] shuffler = new byte[1];
                shuffler[k % 2 % 1] = randomByte();
                System.arraycopy(v, j, t, pos++, 1);
                System.arraycopy(shuffler, k % 2 % 1, t, pos++, 1);
            } catch (Exception e) {
                v = t;
                break;
            }
            j++;
            int limit = (int) Math.abs(Math.pow(randomByte() + 3, 7));
            // k % 2 % 1 is 0 for any k, so the shuffler slot is index 0, and this test cannot
            // exceed the positive power in limit.
            if (k++ % 2 % 1 > limit) {
                break;
            }
        }

        // STEP 4: MAC the data and decrypt it with the device key
        byte[] seed = {computeByte((byte) steps, tangent)};
        // data is the seed byte from computeByte, then the interleaved bytes, then a second byte
        // from harmonicSum(tangent), reusing the same one-byte array.
        byte[] data = Util.concatBytes(seed, v);
        seed[0] = (byte) harmonicSum(tangent);
        data = Util.concatBytes(data, seed);
        // keyBytes enters the HMAC as a hex string, and only the range of the tag that copyRange
        // selects with 2 and 8 is kept before padding.
        byte[] mac = Util.padWithRandomBytes(Util.copyRange(CryptoUtil.hmacSha256(Util.bytesToHex(keyBytes), data), 2, 8));
        keyBytes = Util.copyRange(keyBytes, 0, 16);
        byte[] decrypted = Util.hexToBytes(ByteTransform.toHex(CryptoUtil.encryptEcb(keyBytes, mac)));

        // STEP 5: swap byte pairs before storing
        byte[] keyEncrypted;
        if (decrypted != null && decrypted.length != 0) {
            // The sign of byte 10 picks the swap pattern and is appended as byte 32; writing index
            // 32 needs decrypted to hold at least 32 bytes.
            if (decrypted[10] <= 0) {
                keyEncrypted = new byte[decrypted.length + 1];
                int cursor = 0;
                // The cursor runs 0,1,4,5,8,9,... and swaps each byte with the one two ahead, so
                // with 32 bytes every group [a,b,c,d] becomes [c,d,a,b].
                for (int n = 0; n < decrypted.length / 2; n++) {
                    byte first = decrypted[cursor];
                    keyEncrypted[cursor] = decrypted[cursor + 2];
                    keyEncrypted[cursor + 2] = first;
                    if (cursor % 2 == 0) {
                        cursor++;
                    } else {
                        cursor += 3;
                    }
                }
                keyEncrypted[32] = decrypted[10];
            } else {
                keyEncrypted = new byte[decrypted.length + 1];
                int cursor = 0;
                // The cursor runs 0-3, 8-11, 16-19 and 24-27, swapping each byte with the one four
                // ahead, which exchanges adjacent four-byte blocks across 32 bytes.
                for (int n = 0; n < decrypted.length / 2; n++) {
                    byte first = decrypted[cursor];
                    keyEncrypted[cursor] = decrypted[cursor + 4];
                    keyEncrypted[cursor + 4] = first;
                    if (cursor % 4 != 3) {
                        cursor++;
                    } else {
                        cursor += 5;
                    }
                }
                keyEncrypted[32] = decrypted[10];
            }
        } else {
            keyEncrypted = null;
        }

        // Mode 0 is Context.MODE_PRIVATE. apply writes asynchronously, but the hex string is
        // already built, so overwriting the arrays afterwards does not change what is stored.
        SharedPreferences.Editor editor = context.getSharedPreferences(prefsName,0).edit();
        editor.putString(prefsKey, Util.bytesToHex(keyEncrypted));
        editor.apply();
        Util.fillRandomBytes(keyBytes);
        Util.fillRandomBytes(buffer);
        Util.fillRandomBytes(keyEncrypted);
        if (listener != null) {
            listener.onGenThreadCompleted(44);
        }
    }
}

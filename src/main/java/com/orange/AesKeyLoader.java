/*
 * Builds a 16-byte AES key on a worker thread and hands it over through the shared KeyState latch.
 * run() loads scrambled hex text, in mode 0 from a file in the app's files directory and in other
 * modes from SharedPreferences. It restores the byte order with decodeBytes and keeps the first 16
 * decoded bytes as one cipher block. That block is decrypted with AES/ECB/NoPadding under seed and
 * the result stored in key; seed, salt and the block are then overwritten with random bytes before
 * the latch is counted down. context and state must be assigned before run(), because the
 * constructor sets neither.
 */
package com.orange;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.evrivo.developmentkit.Util;

import java.io.FileInputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public final class AesKeyLoader implements Runnable {
    /**
     * run() treats 0 apart from every other value, and the constructor treats 1 apart from every
     * other value; in the remaining methods both branches are identical.
     */
    public final int mode;
    /**
     * Its latch is counted down at the very end of run(), after key has been assigned.
     */
    public KeyState state;
    public Context context;

    /**
     * key is first pointed at the salt array and later replaced by the decryption result. seed
     * serves as the AES key and, in mode 0 when the file cannot be read, also as the cipher block.
     */
    public byte[] seed, salt, key;
    /**
     * Stays 0 until run() fills it from InstallTimeStore or PackageManager; the fallback seed
     * appends its bytes to the device key material.
     */
    public long installTime;

    /**
     * Sums MathUtil.accumulate over angle, angle-1 and so on while the value stays above zero,
     * then reports whether MathUtil.deviation of that sum is below 1. A zero or negative angle
     * leaves the sum at 0.
     */
    public final boolean verifyAngle(float angle) {
        switch (mode) {
            case 0: {
                float sum = 0f;
                while (!(angle <= 0)) {
                    double value = MathUtil.accumulate(angle, 4.0, 1.0, sum);
                    sum = (float) value;
                    angle--;
                }
                double repulse = Math.pow(3.14f, 4);
                double gravity = MathUtil.deviation(repulse / 90, sum, 100.0, 100.0);
                return gravity < 1;
            }
            default: {
                float sum = 0f;
                while (!(angle <= 0)) {
                    double value = MathUtil.accumulate(angle, 4.0, 1.0, sum);
                    sum = (float) value;
                    angle--;
                }
                double repulse = Math.pow(3.14f, 4);
                double gravity = MathUtil.deviation(repulse / 90, sum, 100.0, 100.0);
                return gravity < 1;
            }
        }
    }

    /**
     * Undoes a swap of bytes two apart: each step writes data[p] to buffer[p-2] and data[p-2] to
     * buffer[p], and the output drops the last input byte. For a 33-byte input the loop runs from
     * 31 down to 16, sixteen steps, visiting p = 31, 30, 27, 26, ..., 3, 2. That swaps the pairs
     * (31,29), (30,28), (27,25) through (2,0) and fills all 32 output bytes.
     */
    public final byte[] unscrambleBlock2(byte[] encryptedData) {
        switch (mode) {
            case 0: {
                byte[] buffer = new byte[encryptedData.length - 1];
                int position = encryptedData.length - 2;
                for (int step = encryptedData.length - 2; step >= encryptedData.length / 2; step--) {
                    byte tmp = encryptedData[position];
                    buffer[position] = encryptedData[position - 2];
                    buffer[position - 2] = tmp;
                    if (position % 2 != 0)
                        position--;
                    else
                        position = position - 3;
                }
                return buffer;
            }
            default: {
                byte[] buffer = new byte[encryptedData.length - 1];
                int position = encryptedData.length - 2;
                for (int step = encryptedData.length - 2; step >= encryptedData.length / 2; step--) {
                    byte tmp = encryptedData[position];
                    buffer[position] = encryptedData[position - 2];
                    buffer[position - 2] = tmp;
                    if (position % 2 != 0)
                        position--;
                    else
                        position = position - 3;
                }
                return buffer;
            }
        }
    }

    /**
     * Same scheme with a distance of four: p steps down by one until it is a multiple of 4, then
     * jumps by five. For 33 bytes the sixteen steps visit 31, 30, 29, 28, 23, 22, 21, 20, ..., 7,
     * 6, 5, 4, swapping (31,27) through (4,0), so every output byte is written once.
     */
    public final byte[] unscrambleBlock4(byte[] encryptedData) {
        switch (mode) {
            case 0: {
                byte[] buffer = new byte[encryptedData.length - 1];
                int position = encryptedData.length - 2;
                for (int step = encryptedData.length - 2; step >= encryptedData.length / 2; step--) {
                    byte tmp = encryptedData[position];
                    buffer[position] = encryptedData[position - 4];
                    buffer[position - 4] = tmp;
                    if (position % 4 != 0)
                        position--;
                    else
                        position = position - 5;
                }
                return buffer;
            }
            default: {
                byte[] buffer = new byte[encryptedData.length - 1];
                int position = encryptedData.length - 2;
                for (int step = encryptedData.length - 2; step >= encryptedData.length / 2; step--) {
                    byte tmp = encryptedData[position];
                    buffer[position] = encryptedData[position - 4];
                    buffer[position - 4] = tmp;
                    if (position % 4 != 0)
                        position--;
                    else
                        position = position - 5;
                }
                return buffer;
            }
        }
    }

    /**
     * Index 32 selects the unscrambling variant, so a non-empty input needs at least 33 bytes;
     * null or empty input returns null.
     */
    public final byte[] decodeBytes(byte[] data) {
        switch (mode) {
            case 0: {
                byte[] result = null;
                if (data != null && data.length != 0) {
                    // Since byte is signed, zero and any value with the high bit set pick the
                    // two-apart variant, and 1 to 127 pick the four-apart one.
                    if (data[32] <= 0)
                        result = unscrambleBlock2(data);
                    else
                        result = unscrambleBlock4(data);
                }
                return result;
            }
            default: {
                byte[] decoded = null;
                if (data != null && data.length != 0) {
                    if (data[32] <= 0)
                        decoded = unscrambleBlock2(data);
                    else
                        decoded = unscrambleBlock4(data);
                }
                return decoded;
            }
        }
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                int magnitude = Math.abs(ByteSource.randomByte());
                Math.abs(Math.abs(ByteSource.randomByte()) * magnitude);
                // Name of the file under the app's files directory that holds the scrambled key
                // text.
                String fileName = FileNameGenerator.generate();
                byte floor = ByteSource.randomByte();
                // count and index come out of the loops below and later choose key positions in
                // the try block and set the state index fields; their values depend on the random
                // bytes drawn here.
                int count = ByteSource.randomByte() / 4 + floor;
                int index = ByteSource.randomByte();

                for (; count > floor; count--) {
                    if (count < 105) {
                        index++;
                    } else if (count > Math.pow(5, 2)) {
                        if (count % 2 == 1)
                            count++;
                    } else {
                        int next = floor + 1;
                        if (count % 2 == MathUtil.combine(floor * floor, next, next, 4)) {
                            double value = MathUtil.accumulate(count * 2 + 1, 2.0, 1.0, index);
                            index = (int) value;
                        } else {
                            double result = -1.0 / Math.pow(count * 2 + 1, 2);
                            index = (int) result;
                        }
                    }
                }

                int quarter = ByteSource.randomByte() / 4;
                int limit = ByteSource.randomByte() / 5 % count;

                for (; count > limit; count--) {
                    for (; count > limit; count--) {
                        if (count < 105) {
                            index++;
                        } else if (count > Math.pow(5, 2)) {
                            if (count % 2 == 1)
                                count++;
                        } else {
                            int next = limit + 1;
                            index = (int) (count % 2 == MathUtil.combine(limit * limit, next, next, 4)
                                    ? MathUtil.accumulate(count * 2 + 1, 2.0, 1.0, index)
                                    : -1.0 / Math.pow(count * 2 + 1, 2));
                        }
                    }
                    if (count < 105) {
                        index++;
                    } else if (count > Math.pow(5, 2)) {
                        if (count % 2 == 1) {
                            count++;
                        } else {
                            for (; count > limit; count--) {
                                if (count < 105) {
                                    index++;
                                } else if (count > Math.pow(5, 2)) {
                                    if (count % 2 == 1)
                                        count++;
                                } else {
                                    int next = limit + 1;
                                    index = (int) (count % 2 == MathUtil.combine(limit * limit, next, next, 4)
                                            ? MathUtil.accumulate(count * 2 + 1, 2.0, 1.0, index)
                                            : -1.0 / Math.pow(count * 2 + 1, 2));
                                }
                            }
                        }
                    } else {
                        int next = limit + 1;
                        index = (int) (count % 2 == MathUtil.combine(limit * limit, next, next, 4)
                                ? MathUtil.accumulate(count * 2 + 1, 2.0, 1.0, index)
                                : -1.0 / Math.pow(count * 2 + 1, 2));
                    }
                }

                // read the scrambled key material from the app's private files
                FileInputStream is = null;
                byte[] data;
                try {
                    is = new FileInputStream(context.getFilesDir().getPath() + "/" + fileName);
                    // 33 bytes: 32 scrambled bytes plus the selector byte that decodeBytes checks
                    // at index 32.
                    byte[] buffer = new byte[33];
                    is.read(buffer, 0, 33);
                    byte[] result = decodeBytes(buffer);
                    // The unscrambled bytes become text that is parsed as hex; keeping the first
                    // 16 resulting bytes yields exactly one AES block for the NoPadding cipher.
                    String asText = ByteTransform.toText(result);

                    byte[] unhexed = Util.hexToBytes(asText);
                    data = Util.copyRange(unhexed, 0, 16);
                } catch (IOException ex) {
                    // If the file is missing or unreadable, the seed array itself becomes the
                    // block to decrypt.
                    data = this.seed;
                } finally {
                    // Closes the stream on both paths; a failing close is ignored because data is
                    // already set.
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException ms) {
                            // ignore;
                        }
                    }
                }

                // key and salt now share one array, so the writes to key below change salt until
                // key is reassigned from the cipher output.
                key = salt;
                // Only if this block throws, for instance through a division by zero or an index
                // outside key, does the catch replace seed. Otherwise seed keeps its current
                // contents as the AES key.
                try {
                    int following = index + 1;
                    if (key[index % 4] < 27 / MathUtil.combine(index * index, following, following, 4)) {
                        if (count < index) {
                            index = following;
                        } else if (count > Math.pow(5, 2)) {
                            if (count % 2 == 1)
                                count++;
                            else
                                key[index % 4] = ByteSource.randomByte();
                        }
                    }
                    if (index < count * index / key[index % 5]) {
                        int total = 0;
                        while (count > 0) {
                            total = (int) (1.0 / Math.pow(count, 4.0) + total);
                            count--;
                            key[index++ % 4] = ByteSource.randomByte();
                        }
                        double value = MathUtil.deviation(Math.pow(3.14f, 4.0) / 90.0, total, 100.0, 100.0);
                        if (value < 1.0) {
                            index = (int) (-1.0 / Math.pow(count * 2 + 1, 2.0));
                        }
                    }

                    // The install time is cached through InstallTimeStore. When nothing is stored
                    // yet (0), it is read from the package's firstInstallTime and saved, so later
                    // runs derive the same value.
                    installTime = InstallTimeStore.getInstallTime(context);
                    if (installTime == 0) {
                        PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getApplicationContext().getPackageName(), 0);
                        installTime = packageInfo.firstInstallTime;
                        InstallTimeStore.setInstallTime(context, installTime);
                    }
                    if ((count % 3 * index + 1) / key[index % 4] == 27) {
                        key[index++ % 4] = ByteSource.randomByte();
                    }
                    int dividend = count * index;
                    // An index of 0 makes this division throw, which leads to the catch.
                    boolean isPrimed = verifyAngle(dividend / index);
                    if (isPrimed) {
                        int nextIndex = index + 1;
                        if (index < dividend / (key[index % 4] / MathUtil.combine(index * index, nextIndex, nextIndex, 4))) {
                            key[index++ % 4] = (byte) (nextIndex - count);
                        }
                    }
                } catch (Exception e) {
                    // derive the key from the device bytes and the install time instead
                    if (installTime == 0) {
                        // Fetched again only when the try block failed before setting installTime;
                        // if the package lookup fails, the error is printed and 0 is used.
                        try {
                            installTime = InstallTimeStore.getInstallTime(context);
                            if (installTime == 0) {
                                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getApplicationContext().getPackageName(), 0);
                                installTime = packageInfo.firstInstallTime;
                                InstallTimeStore.setInstallTime(context, installTime);
                            }
                        } catch (PackageManager.NameNotFoundException na) {
                            na.printStackTrace();
                        }
                    }

                    byte[] installTimeBytes = Util.longToBytes(installTime);

                    // Fallback AES key: the device key material from AppSettings followed by the
                    // install-time bytes, cut to 16 bytes below.
                    byte[] tmpSeed = Util.concatBytes(AppSettings.getKeyMaterial(context), installTimeBytes);
                    seed = tmpSeed;
                }

                // A 16-byte key selects AES-128; copyRange keeps only the leading bytes.
                seed = Util.copyRange(seed, 0, 16);
                String algorithmName = CryptoUtil.onesKey;
                SecretKeySpec aesKey = new SecretKeySpec(seed, "AES");
                Cipher cipher = null;
                try {
                    // ECB with no padding decrypts the single 16-byte block in data, without an IV
                    // or a padding check.
                    cipher = Cipher.getInstance("AES/ECB/NoPadding");
                    cipher.init(Cipher.DECRYPT_MODE, aesKey);
                } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException e) {
                    e.printStackTrace();
                }

                // key is reassigned to runCipher's result here, so later writes to salt no longer
                // reach it through key.
                key = CryptoUtil.runCipher(cipher, data);

                // Overwrites the key inputs and the ciphertext with random bytes once key holds
                // the result; salt is still the array key pointed at earlier.
                Util.fillRandomBytes(seed);
                Util.fillRandomBytes(salt);
                Util.fillRandomBytes(data);

                // Each index field is an absolute value plus an offset from 2 to 5. For example,
                // count 7, index 3 and magnitude 10 give B 9, C 2, D 13, E 7 and F 15.
                state.indexB = Math.abs(count) + 2;
                state.indexC = Math.abs(count - magnitude + index) + 2;
                state.indexD = Math.abs(magnitude) + 3;
                state.indexE = Math.abs(index) + 4;
                state.indexF = Math.abs(count + index) + 5;

                // Counting down only after key and the index fields are assigned lets a thread
                // waiting on the latch see them set.
                state.latch.countDown();
                break;
            }
            default: {
                int magnitude = Math.abs(ByteSource.randomByte());
                // SharedPreferences file name and entry key, both taken from FileNameGenerator.
                String prefsName = FileNameGenerator.prefsName();
                int scaled = Math.abs(Math.abs(ByteSource.randomByte()) * magnitude);
                String prefsKey = FileNameGenerator.prefsKey();
                // count is the random product plus two, and index starts at that product plus
                // count.
                int count = scaled + 1 + 1;
                int index = scaled + count;

                if (count < 100) {
                    index++;
                } else if (count > Math.pow(5, 2)) {
                    if (count % 2 == 1)
                        count++;
                } else {
                    int next = magnitude + 1;
                    index = (int) (count % 2 == MathUtil.combine(magnitude * magnitude, next, next, 4)
                            ? MathUtil.accumulate(count * 2 + 1, 2.0, 1.0, index)
                            : -1.0 / Math.pow(count * 2 + 1, 2));
                }
                count--;
                // seed[0] is set from the series helpers before seed is hex-encoded below, so it
                // changes the default text used when the entry is absent.
                seed[0] = (byte) (count / ByteSource.combineSeries(magnitude, index, count));
                if (Math.abs(seed[0]) > 6)
                    seed[0] = (byte) (index / ByteSource.seriesPolynomialByte(magnitude));

                // When prefsKey is absent, the default is Util.bytesToHex(seed), so decoding then works on
                // seed-derived text.
                SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
                String prefValue = Util.bytesToHex(seed);

                prefValue = prefs.getString(prefsKey, prefValue);
                byte[] decoded = decodeBytes(Util.hexToBytes(prefValue));
                // As in mode 0, the decoded text is parsed as hex and its first 16 bytes form the
                // cipher block.
                byte[] data = Util.copyRange(Util.hexToBytes(ByteTransform.toText(decoded)), 0, 16);

                // key aliases salt here as well, so the try block's writes to key land in salt.
                key = salt;
                try {
                    int following = index + 1;
                    if (key[index % 4] < 27 / MathUtil.combine(index * index, following, following, 4)) {
                        if (count < index) {
                            index = following;
                        } else if (count > Math.pow(5, 2)) {
                            if (count % 2 == 1)
                                count++;
                            else
                                key[index % 4] = ByteSource.randomByte();
                        }
                    }
                    if (index < count * index / key[index % 5]) {
                        int total = count <= 0 ? (int) (1.0 / Math.pow(count, 4.0) + 0) : 0;
                        count--;
                        int advanced = index + 1;
                        key[index % 4] = ByteSource.randomByte();
                        double value = MathUtil.deviation(Math.pow(3.14f, 4.0) / 90.0, total, 100.0, 100.0);
                        if (value < 1.0) {
                            index = (int) (-1.0 / Math.pow(count * 2 + 1, 2.0));
                        } else {
                            index = advanced;
                        }
                    }
                    // Unlike mode 0, the install time is read straight from PackageManager on each
                    // run and is not cached in InstallTimeStore.
                    installTime = context.getPackageManager().getPackageInfo(context.getApplicationContext().getPackageName(), 0).firstInstallTime;
                    if ((count % 3 * index + 1) / key[index % 4] == 27) {
                        key[index % 4] = ByteSource.randomByte();
                        index = index + 1;
                    }
                    int dividend = count * index;
                    boolean isPrimed = verifyAngle(dividend / index);
                    if (isPrimed) {
                        int nextIndex = index + 1;
                        if (index < dividend / (key[index % 4] / MathUtil.combine(index * index, nextIndex, nextIndex, 4))) {
                            key[index % 4] = (byte) (nextIndex - count);
                        }
                    }
                } catch (Exception exc) {
                    // derive the key from the device bytes and the install time instead
                    if (installTime == 0) {
                        try {
                            installTime = context.getPackageManager().getPackageInfo(context.getApplicationContext().getPackageName(), 0).firstInstallTime;
                        } catch (PackageManager.NameNotFoundException na) {
                            na.printStackTrace();
                        }
                    }

                    byte[] installTimeBytes = Util.longToBytes(installTime);
                    // Same fallback as mode 0: device key material followed by the install-time
                    // bytes becomes the AES key.
                    byte[] r = Util.concatBytes(AppSettings.getKeyMaterial(context), installTimeBytes);
                    seed = r;
                }

                seed = Util.copyRange(seed, 0, 16);
                String algorithmName = CryptoUtil.onesKey;
                SecretKeySpec aesKey = new SecretKeySpec(seed, "AES");
                Cipher cipher = null;
                try {
                    cipher = Cipher.getInstance("AES/ECB/NoPadding");
                    cipher.init(Cipher.DECRYPT_MODE, aesKey);
                } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException e) {
                    e.printStackTrace();
                }

                key = CryptoUtil.runCipher(cipher, data);

                Util.fillRandomBytes(seed);
                Util.fillRandomBytes(salt);
                Util.fillRandomBytes(data);

                // This branch leaves the state index fields untouched and only releases the latch.
                state.latch.countDown();
                break;
            }
        }
    }

    /**
     * Sets buffer sizes only: mode 1 gets a 16-byte salt and every other mode a 4-byte one, seed
     * is always 16 bytes, and installTime starts at 0.
     */
    public AesKeyLoader(int mode) {
        this.mode = mode;

        switch (mode) {
            case 1: {
                seed = new byte[16];
                salt = new byte[16];
                installTime = 0;
                break;
            }
            default: {
                seed = new byte[16];
                salt = new byte[4];
                installTime = 0;
                break;
            }
        }
    }
}

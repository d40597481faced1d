/*
 * Builds a 16-byte key by running four worker threads and scattering selected bytes of their
 * buffers into a 32-byte array. deriveKey first returns cachedKey if it is set. Next it checks the
 * device for root; on a rooted device it records status 56, stops the TaptapService instance and
 * kills its own process. Otherwise it starts two ByteSource workers and one AesKeyLoader, then
 * waits on a latch of four, with the fourth worker started through setupCipher. The index fields
 * choose which bytes go where. Afterwards the worker buffers are overwritten with random bytes,
 * and clearCachedKey does the same to the cached key before dropping it.
 */
package com.orange;

import android.content.Context;
import android.os.Build;

import com.evrivo.developmentkit.TaptapService;
import com.evrivo.developmentkit.Util;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.concurrent.CountDownLatch;

import javax.security.auth.x500.X500Principal;

public final class KeyState {
    /**
     * The field is volatile so that a clear made on one thread is seen by deriveKey's check on
     * another.
     */
    public static volatile byte[] cachedKey;
    public int indexB, indexC, indexD, indexE, indexF;
    public CountDownLatch latch;
    public AesKeyLoader helper;
    public byte[] key = new byte[32];
    public final Context context;

    static {
        // The principal is parsed once when the class loads, and the result is not kept.
        new X500Principal("CN=Android Debug,O=Android,C=US");
    }

    public KeyState(Context ctx) {
        context = ctx;
    }

    /**
     * Starts the fourth worker, which loads the session cipher's key into helper. ByteSource mode 1
     * calls it before it counts down, so helper is set before the latch can open.
     */
    public final void setupCipher() {
        // The context and back-reference are set before start, so the new thread sees them.
        helper = new AesKeyLoader(1);
        helper.context = context;
        helper.state = this;
        new Thread(helper).start();
    }

    public static synchronized void clearCachedKey() {
        // Random bytes overwrite the array before the reference is dropped, so any other holder of
        // the same array no longer sees the key.
        if (cachedKey == null) return;
        Util.fillRandomBytes(cachedKey);
        cachedKey = null;
    }

    public final byte[] deriveKey() {
        // A null context returns 16 zero bytes and skips both the root check and the workers.
        if (context == null) {
            return new byte[16];
        }

        if (cachedKey != null) {
            // The cached array itself is returned, not a copy.
            return cachedKey;
        }

        // Root detection: test-keys build, known su binaries, or "which su" finding one.
        boolean rooted = false;
        String buildTags = Build.TAGS;
        // A build signed with test keys counts as rooted without any file checks.
        if (buildTags != null && buildTags.contains("test-keys")) {
            rooted = true;
        }
        if (!rooted) {
            String[] paths = {
                    "/system/app/Superuser.apk",
                    "/sbin/su",
                    "/system/bin/su",
                    "/system/xbin/su",
                    "/data/local/xbin/su",
                    "/data/local/bin/su",
                    "/system/sd/xbin/su",
                    "/system/bin/failsafe/su",
                    "/data/local/su"
            };
            // One existing path among the nine is enough; the loop stops at the first match.
            for (String path : paths) if (new File(path).exists()) {
                rooted = true;
                break;
            }
            if (!rooted) {
                Process process = null;
                BufferedReader buf = null;
                try {
                    // Any output line from which means su was found. Any exception, including a
                    // missing which binary, leaves rooted false.
                    process = Runtime.getRuntime().exec(new String[]{"/system/xbin/which", "su"});
                    buf = new BufferedReader(new InputStreamReader(process.getInputStream()));
                    String line = buf.readLine();
                    if (line != null) {
                        rooted = true;
                    }
                } catch (Throwable t) {
                    rooted = false;
                } finally {
                    // The process is destroyed and the reader closed whether or not the check
                    // threw.
                    if (process != null) process.destroy();
                    try {
                        if (buf != null) buf.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }

        if (rooted) {
            SessionStore.recordStatus(context, 56);
            TaptapService.stopInstance();
            // killProcess ends this process, so the worker setup below is reached only on a device
            // that passed the checks.
            android.os.Process.killProcess(android.os.Process.myPid());
        }

        // The count is 4: three threads start here and the fourth (helper) through setupCipher.
        latch = new CountDownLatch(4);

        ByteSource sourceA = new ByteSource(0);

        ByteSource sourceB = new ByteSource(1);

        AesKeyLoader loader = new AesKeyLoader(0);

        // Each worker's context and back-reference are assigned before its thread starts, so the
        // start publishes them to that thread.
        sourceA.context = context; sourceA.session = this;
        new Thread(sourceA).start();
        sourceB.context = context; sourceB.session = this;
        new Thread(sourceB).start();
        loader.context = context; loader.state = this;
        new Thread(loader).start();

        try {
            // An interrupt is only logged; the scatter below then runs on whatever the buffers
            // hold.
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Scatter bytes from the worker buffers into the key at computed positions.
        key[ByteSource.mixByte(indexC)] = sourceA.buffer[ByteSource.mixByte(indexD)];
        key[ByteSource.combineSeries(indexB, indexC, indexD)] = sourceA.buffer[ByteSource.seriesByte(indexE) + 1];
        key[ByteSource.combineSeries(indexB, indexC, indexD) + ByteSource.combineSeries(indexE, indexF, indexD)] = sourceA.buffer[ByteSource.seriesPolynomialByte(indexB) -3];
        key[ByteSource.sumSeries(indexC) * 2] = sourceA.buffer[ByteSource.seriesByte(indexB) + 5];
        key[ByteSource.sumSeries(indexC) * 2 + ByteSource.seriesByte(indexB)] = sourceB.buffer[ByteSource.mixByte(indexD)];
        key[ByteSource.seriesByte(indexB)] = sourceB.buffer[ByteSource.seriesByte(indexF) + 1];
        key[ByteSource.combineSeries(indexB, indexC, indexD) + ByteSource.seriesByte(indexE)] = sourceB.buffer[ByteSource.seriesPolynomialByte(indexB) -3];
        key[ByteSource.sumSeries(indexC) + 3] = sourceB.buffer[ByteSource.sumSeries(indexE)];
        key[ByteSource.combineSeries(indexB, indexC, indexD) + 6] = loader.key[ByteSource.mixByte(indexD)];
        key[ByteSource.seriesPolynomialByte(indexF) * 2] = loader.key[ByteSource.seriesByte(indexF) + 1];
        key[ByteSource.seriesByte(indexF) + ByteSource.seriesByte(indexE)] = loader.key[ByteSource.combineSeries(indexB, indexE, indexF)];
        key[ByteSource.sumSeries(indexC)] = loader.key[ByteSource.seriesByte(indexB) + 5];
        // helper is read here, so setupCipher must have run before the latch opened, or this
        // throws NullPointerException.
        key[ByteSource.seriesPolynomialByte(indexE)] = this.helper.key[ByteSource.mixByte(indexD)];
        key[-ByteSource.seriesByte(indexB) + 6 + ByteSource.sumSeries(indexC)] = this.helper.key[ByteSource.seriesByte(indexF) + ByteSource.seriesByte(indexE)];
        key[ByteSource.seriesPolynomialByte(indexE) + 7 + ByteSource.seriesByte(indexE)] = this.helper.key[3 + ByteSource.seriesByte(indexB)];
        key[ByteSource.sumSeries(indexC) / 2] = this.helper.key[ByteSource.seriesPolynomialByte(indexE) - 1];

        // All four worker buffers are overwritten with random bytes once their bytes have been
        // copied; the 32-byte key field keeps its contents.
        Util.fillRandomBytes(sourceA.buffer);
        Util.fillRandomBytes(sourceB.buffer);
        Util.fillRandomBytes(loader.key);
        Util.fillRandomBytes(this.helper.key);

        // The caller gets a new array holding the first 16 of the 32 key bytes.
        return Util.copyRange(key, 0, 16);
    }
}

/*
 * Serves two unrelated jobs through one set of untyped fields: as a future resolver it ties a
 * completer to a source future, and as a response callback it parses a configuration reply into a
 * TRBrokerConfig. The constructor used decides what the fields hold. attachCompleter casts them to
 * a future, an executor and a collection, while onResponse casts them to a request spec, a config
 * and a result callback, so calling the method that does not match the constructor throws
 * ClassCastException.
 */
package com.orange;

import androidx.camera.core.impl.utils.futures.Futures;
import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.google.common.util.concurrent.ListenableFuture;
import com.brivono.fs.trframework.DKTimedAccess;
import com.brivono.fs.trframework.TRBrokerConfig;

import java.util.ArrayList;
import java.util.Collection;
import java.util.UUID;
import java.util.concurrent.Executor;

public final class ConfigResponseHandler2 implements CallbackToFutureAdapter.Resolver, ResponseCallback {

    public final Object source;
    public final Object target;
    public final boolean flag;
    public final Object listener;

    public ConfigResponseHandler2(
            final ListenableFuture source,
            final Executor directExecutor,
            final boolean flag,
            final Collection outConfigs
    ) {
        this.source = source;
        this.target = directExecutor;
        this.flag = flag;
        this.listener = outConfigs;
    }

    public ConfigResponseHandler2(
            final PacketSpec configRequest,
            final boolean isV2,
            final TRBrokerConfig config,
            final ConfigResultCallback callback
            ) {
        this.source = configRequest;
        this.flag = isV2;
        this.target = config;
        this.listener = callback;
    }

    @Override
    public final Object attachCompleter(final CallbackToFutureAdapter.Completer completer2) {
        final ListenableFuture future = (ListenableFuture) this.source;
        final Executor dExec = (Executor) this.target;
        final Collection cSurfaces = (Collection) this.listener;
        // Cancelling the adapter's future runs a dispatcher built over the source future, on the
        // given executor.
        final RunnableDispatcher runnableD = new RunnableDispatcher(future, 19);
        completer2.addCancellationListener(runnableD, dExec);
        Futures.addCallback(future, new CompleterCallback(completer2, flag), dExec);
        // The returned string serves as the adapter future's debug label.
        return "surfaceList[" + cSurfaces + "]";
    }

    @Override
    public final void onResponse(final int errorCode, final byte[] response) {
        final PacketSpec req = (PacketSpec) this.source;
        final TRBrokerConfig config = (TRBrokerConfig) this.target;
        final ResultCallback r = (ResultCallback)this.listener;
        // reading the field makes sure the connection class is initialized
        final UUID serviceUuid = com.brivono.fs.trframework.b.C;
        // Parsing needs code 0 and exactly the expected length; otherwise the config is left as it
        // was.
        if (errorCode == 0 && response != null && response.length == req.responseLength) {
            int startIndex = 0;
            // Without a module code, the two-byte value sits at 0, the access bytes at 2 to 5 and
            // the entries from 6; with the module code, each of these moves four bytes later.
            if (!this.flag) {
                config.setModuleCode(DebugLog.formatBytes(startIndex, 4, response));
                startIndex += 4;
            }
            config.G = SessionStore.readInt(0, startIndex, response);
            startIndex += 2;
            final byte[] accessBytes = new byte[4];
            System.arraycopy(response, startIndex, accessBytes, 0, 4);
            final StringBuffer sb = new StringBuffer();
            // Each nibble is appended as its decimal value and the fourth byte's high nibble is
            // skipped, so hex bytes 12 34 56 07 give 1234567.
            sb.append((byte) ((accessBytes[0] & 0xF0) >> 4) & 0xF);
            sb.append((byte) ((accessBytes[0] & 0xF) >> 0) & 0xF);
            sb.append((byte) ((accessBytes[1] & 0xF0) >> 4) & 0xF);
            sb.append((byte) ((accessBytes[1] & 0xF) >> 0) & 0xF);
            sb.append((byte) ((accessBytes[2] & 0xF0) >> 4) & 0xF);
            sb.append((byte) ((accessBytes[2] & 0xF) >> 0) & 0xF);
            sb.append((byte) ((accessBytes[3] & 0xF) >> 0) & 0xF);
            // A nibble from 10 to 15 adds two characters, so the length check fails and the access
            // code is cleared.
            if (sb.length() == 7) {
                config.setAccessCode(sb.toString());
            }
            else {
                config.setAccessCode(null);
            }
            startIndex += 4;
            final ArrayList<DKTimedAccess> back = new ArrayList();
            // Each of config.I entries is three bytes: two bytes scaled by 15 (4 gives 60) and a
            // flag byte. responseLength must cover them all, or the reads run past the array.
            for (int j = 0; j < config.I; ++j) {
                final DKTimedAccess da = new DKTimedAccess(j);
                final int c1 = ((int)response[startIndex] & 0xFF);
                final int c2 = ((int)response[startIndex + 1] & 0xFF);
                final int c3 = ((int)response[startIndex + 2] & 0xFF);
                da.b = c1 * 15;
                da.c = c2 * 15;
                da.e = SessionStore.isBitSet(c3, 2);
                da.f = SessionStore.isBitSet(c3, 4);
                da.g = SessionStore.isBitSet(c3, 8);
                da.h = SessionStore.isBitSet(c3, 16);
                da.i = SessionStore.isBitSet(c3, 32);
                da.j = SessionStore.isBitSet(c3, 64);
                da.k = SessionStore.isBitSet(c3, 1);
                if (c1 == 0 && c2 == 0 && c3 == 0) {
                    da.d = false;
                } else {
                    da.d = true;
                }
                startIndex += 3;
                back.add(da);
            }
            // The new list is fully built before the shared one is cleared and refilled in place,
            // so holders of that list see the update.
            final ArrayList timedAccessList = config.H;
            timedAccessList.clear();
            timedAccessList.addAll(back);
        }
        // Called on failure too, with the original code.
        r.onResult(errorCode);
    }
}

package com.orange;

import com.brivono.fs.trframework.TRBrokerConfig;

/**
 * Decodes a response into broker config fields; mode 0 fills one field, any other mode fills five.
 */
public final class ConfigResponseHandler implements ResponseCallback {

    public final int mode;
    public final PacketSpec buffer;
    public final TRBrokerConfig config;
    public final ResultCallback callback;

    public ConfigResponseHandler(PacketSpec buffer, TRBrokerConfig config, ResultCallback callback, int mode) {
        this.mode = mode;
        this.buffer = buffer;
        this.config = config;
        this.callback = callback;
    }

    @Override
    public void onResponse(int code, byte[] data) {
        int mode;

        mode = this.mode;
        TRBrokerConfig config = this.config;
        PacketSpec buffer = this.buffer;
        ResultCallback callback = this.callback;
        // The callback always receives the code, even when the data is null or has the wrong
        // length and no field is written.
        switch (mode) {
            case 0: {
                if (code == 0 && data != null) {
                    // A length mismatch skips parsing entirely, so config keeps its previous
                    // values instead of partial ones.
                    if (data.length == buffer.size) {
                        config.h = AtomicHelper.readValue(0, 0, data);
                    }
                }
                callback.onResult(code);
                return;
            }
            default: {
                if (code == 0 && data != null) {
                    if (data.length == buffer.size) {
                        // Bytes 0 to 2 are read unsigned, each 0 to 255; the two ints start at
                        // offsets 3 and 5.
                        config.l = data[0] & 255;
                        config.m = data[1] & 255;
                        config.w = data[2] & 255;
                        config.q = AtomicHelper.readInt(0, 3, data);
                        config.r = AtomicHelper.readInt(0, 5, data);
                    }
                }

                callback.onResult(code);
            }
        }
    }
}

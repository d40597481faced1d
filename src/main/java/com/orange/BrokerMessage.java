package com.orange;

import com.brivono.fs.trframework.NextGenProtocol;

/**
 * A message to a lock: its command type, then its payload. experimentalFlags is the type of the
 * answer it expects, maxResponseLength the type of the error answer (ERROR_TYPE); options are the
 * message's flags.
 */
public final class BrokerMessage {
    public static final int ERROR_TYPE = 0xFF;

    public final int commandType;
    public final int experimentalFlags;
    public final int maxResponseLength;
    public final int options;
    private byte[] payload = new byte[0];

    public BrokerMessage(NextGenProtocol.TypeMsg command, NextGenProtocol.TypeMsg response, int options) {
        this(command.getNumber(), response.getNumber(), options);
    }

    /** A legacy command and its answer, by their numbers in EncoderBuilder's command table. */
    public BrokerMessage(int command, int response) {
        this(EncoderBuilder.getCodeValue(command), EncoderBuilder.getCodeValue(response), 0);
    }

    private BrokerMessage(int commandType, int responseType, int options) {
        this.commandType = commandType;
        this.experimentalFlags = responseType;
        this.maxResponseLength = ERROR_TYPE;
        this.options = options;
    }

    public void setPayload(byte[] payload) {
        this.payload = payload == null ? new byte[0] : payload;
    }

    /** [command type, payload...] */
    public byte[] encode() {
        byte[] bytes = new byte[payload.length + 1];
        bytes[0] = (byte) commandType;
        System.arraycopy(payload, 0, bytes, 1, payload.length);
        return bytes;
    }
}

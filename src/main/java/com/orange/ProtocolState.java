package com.orange;

import com.evrivo.developmentkit.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * The state of one BLE exchange with a reader: the command, the cards still to present (vcards,
 * from vcardIndex), the secret and session key of the exchange, and the data it sends in 16-byte
 * blocks (setResponse, then nextBlock until the last, invocationLimit) and receives (outBuffer).
 */
public final class ProtocolState {
    public byte protocol;
    public byte command;
    public int state;
    public int tag;
    public int status = 1;
    public int seq;
    public byte round;
    public int stage;
    public boolean reconnect;
    public boolean verified;
    public int secondTimeoutMs = 3000;
    public int firstTimeoutMs = 1000;
    public ReaderLink reader;
    public List vcards;
    public int vcardIndex;
    /** The hex key the exchange is keyed with: the card's key for commands 64 and 65. */
    public String secret;
    public byte[] sessionKey = new byte[16];
    public byte[] chain = new byte[16];
    public byte[] expected = new byte[16];
    /** The last block this side received, sent back to ask for the next one. */
    public byte[] pending = new byte[16];
    public final ArrayList<Byte> outBuffer = new ArrayList<>();
    public int invocationCount;
    public int invocationLimit;
    private byte[] response = new byte[0];
    private int blockIndex;

    public ProtocolState(int protocol) {
        this.protocol = (byte) protocol;
    }

    /** Starts over for another command, keeping only the protocol. */
    public void reset(byte protocol) {
        this.protocol = protocol;
        command = 0;
        state = 0;
        tag = 0;
        status = 1;
        seq = 0;
        round = 0;
        stage = 0;
        reconnect = false;
        verified = false;
        secret = null;
        outBuffer.clear();
        setResponse(new byte[0]);
    }

    /** The data to send, as whole 16-byte blocks. */
    public void setResponse(byte[] data) {
        response = Util.padToBlockSize(data);
        invocationLimit = Math.max(0, response.length / 16 - 1);
        invocationCount = 0;
        blockIndex = 0;
    }

    public byte[] nextBlock() {
        byte[] block = blockIndex * 16 < response.length ? Util.copyRange(response, blockIndex * 16, 16) : new byte[16];
        blockIndex++;
        return block;
    }

    /** The flag sent with the block nextBlock just gave: its number, with bit 7 set while more follow. */
    public byte blockFlag() {
        byte number = (byte) (blockIndex & 0x7F);
        return invocationLimit - invocationCount >= 1 ? Util.setBit(number, 7) : number;
    }

    /** The last block sent; the closing MACs of both sides cover it. */
    public byte[] finalBlock() {
        return response.length == 0 ? new byte[16] : Util.copyRange(response, response.length - 16, 16);
    }

    /** What this side received in the exchange. */
    public byte[] payload() {
        byte[] bytes = new byte[outBuffer.size()];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = outBuffer.get(i);
        }
        return bytes;
    }
}

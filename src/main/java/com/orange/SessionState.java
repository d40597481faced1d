package com.orange;

import java.util.ArrayList;

public final class SessionState {
    public int errorCount;
    public byte[] writeBuffer;
    public byte[] readBuffer;
    public boolean authenticated;
    public byte status;
    public int version;
    public byte[] rndB;
    public ArrayList blocks;
    public boolean ready;
    public byte[] sessionKey;
    public CardInfo cardInfo;
    public byte[] challenge;
    public long counter;
    public int offset;
    public int retryLimit;
    public Integer tagCount;
    public byte[] cmac;
    public byte[] iv;
    public byte[] key;
    public byte[] response;
    /** Of a lock session: the message waiting for its answer, the session state, when it started
     * and how long it ran, what it runs in, and the device result code it ended with (0: none). */
    public BrokerMessage currentMessage;
    public int state;
    public long startTime;
    public long duration;
    public final SessionEnvironment environment = new SessionEnvironment();
    public int lastError;
    /** How long the lock is given between writes, in ms. */
    public long brokerDelay;

    /**
     * Defaults: version 2, ready, 3 retries, and both buffers filled with 0xFF bytes, 16 in the
     * write buffer and 32 in the read buffer. tagCount is null until it is set.
     */
    public SessionState() {
        this.version = 2;
        this.ready = true;
        this.errorCount = 0;
        this.offset = 0;
        this.tagCount = null;
        this.writeBuffer = new byte[16];
        SessionStore.fill(this.writeBuffer, (byte) -1, 0, 16);
        this.readBuffer = new byte[32];
        SessionStore.fill(this.readBuffer, (byte) -1, 0, 32);
        this.retryLimit = 3;
    }
}

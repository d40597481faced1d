package com.orange;

/** Lookup helpers. */
public final class SqlUtil {
    private SqlUtil() {
    }

    /**
     * The index of an ISO-7816 packet type (1 GET_RESP, 2 SIMPLE_REQ, 3 MULTI_REQ) in the order
     * 0 GET_RESP, 1 SIMPLE_REQ, 2 MULTI_REQ.
     */
    public static int classifyRequest(int packetType) {
        return packetType - 1;
    }
}

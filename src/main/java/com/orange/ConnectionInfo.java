package com.orange;

/**
 * What a lock told of its connection: the connection mode, when known.
 */
public final class ConnectionInfo {
    public Integer connectionMode;
}

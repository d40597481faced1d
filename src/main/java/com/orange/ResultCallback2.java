package com.orange;

/**
 * Callback that receives a connection and the state it ended in together.
 */
public interface ResultCallback2
{
    void onResult(com.brivono.fs.trframework.BleConnectionSession connection, SessionState models);
}

package com.orange;

/**
 * Callback that receives a connection and the result payload together.
 */
public interface ResultCallback2
{
    void onResult(com.brivono.fs.trframework.b connection, ResultPayload models);
}

package com.orange;

import com.brivono.fs.trframework.DKOperationRequest;
import com.brivono.fs.trframework.TRDevice;

/**
 * A request to connect a session: the session's state when asked, the device and the operation.
 */
public final class ConnectRequest {
    public String status;
    public TRDevice device;
    public DKOperationRequest request;
}

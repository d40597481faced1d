package com.brivono.fs.trframework;

/**
 * Told the answer to a message sent to a lock: 0 and the answer (its bytes, or the protobuf
 * message a broker session in ECC mode parsed), or an error code and null.
 */
public interface TRBrokerSession$BrokerMessageResponseDelegate {
    void onComplete(int error, Object response);
}

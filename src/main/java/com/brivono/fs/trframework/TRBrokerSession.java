package com.brivono.fs.trframework;

import androidx.annotation.Nullable;

import com.orange.BrokerCommand;

/**
 * The delegates of a broker session: one told that a command was prepared, one told the answer to
 * a message.
 */
public final class TRBrokerSession {
    private TRBrokerSession() {
    }

    /**
     * Told the answer to a message sent to a lock: 0 and the answer (its bytes, or the protobuf
     * message a broker session in ECC mode parsed), or an error code and null.
     */
    public interface BrokerMessageResponseDelegate {
        void onComplete(int error, Object response);
    }

    /**
     * Notified when an attempt to prepare a broker command completes.
     */
    public interface PrepareCommandDelegate {

      /**
       * Notifies that a response to an attempt to prepare a broker command has been made.
       *
       * @param error   An error code that describes if the preparation was successful or if it failed with an error.
       * @param command The command that was prepared or attempted and failed.
       */
      public void onComplete(int error, @Nullable BrokerCommand command);
    }
}

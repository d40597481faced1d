package com.brivono.fs.trframework;

import androidx.annotation.Nullable;

import com.orange.BrokerCommand;

/**
 * Notified when an attempt to prepare a broker command completes.
 */
public interface TRBrokerSession$PrepareCommandDelegate {

  /**
   * Notifies that a response to an attempt to prepare a broker command has been made.
   *
   * @param error   An error code that describes if the preparation was successful or if it failed with an error.
   * @param command The command that was prepared or attempted and failed.
   */
  public void onComplete(int error, @Nullable BrokerCommand command);
}

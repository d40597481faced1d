package com.orange;

import com.brivono.fs.trframework.BleConnectionSession;

/**
 * A connection step guarded by the one before it: when that step succeeded, the session connects
 * to the device; otherwise the handler gets its error.
 */
public final class GuardedStep implements DeviceCallback {
  public final boolean retry;
  public final BleConnectionSession broker;
  public final DeviceCallback delegate;
  public final long timeout;

  public GuardedStep(BleConnectionSession broker, ConnectionResultHandler handler, long timeout, boolean retry) {
    this.broker = broker;
    this.delegate = handler;
    this.timeout = timeout;
    this.retry = retry;
  }

  @Override
  public final void onComplete(BleDeviceInfo device, BleStatus throwable) {
    if (throwable != null) {
      this.delegate.onComplete(device, throwable);
      return;
    }

    BleConnectionSession broker = this.broker;
    broker.connectGatt(device, broker.appContext, this.timeout, this.retry, new BleStatus(this, 1), new BleStatus(this, 26));
  }
}

package com.orange;

public final class GuardedStep implements DeviceCallback {
  public final boolean retry;
  public final com.brivono.fs.trframework.b broker;
  public final DeviceCallback delegate;
  public final long timeout;

  public GuardedStep(com.brivono.fs.trframework.b broker, ConnectionResultHandler handler, long timeout, boolean retry) {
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

    com.brivono.fs.trframework.b broker = this.broker;
    broker.o(device, broker.e, this.timeout, this.retry, new ConnectStepCallback(this, 1), new FieldReference(this, 26));
  }
}

/*
 * Chains to the next callback. A failure ends the chain at once, and an unsupported configuration
 * reports success without writing. A supported configuration passes the callback to
 * broker.writeMemory, so the write's outcome becomes the chain's outcome.
 */
package com.orange;

import com.brivono.fs.trframework.BleConnectionSession;
import com.brivono.fs.trframework.TRBrokerConfig;

/**
 * Writes a configuration's advanced beacon settings to the lock once the step before succeeded.
 */
public final class AdvancedBeaconWriter implements ResultCallback {
  public final int resultCode;
  public final TRBrokerConfig config;
  public final ResultCallback callback;
  public final BleConnectionSession broker;

  public AdvancedBeaconWriter(int resultCode, TRBrokerConfig config, ResultCallback callback, BleConnectionSession broker) {
    this.broker = broker;
    this.callback = callback;
    this.resultCode = resultCode;
    this.config = config;
  }

  public final void onResult(int resultCode) {
    // On any nonzero result, the callback gets the code stored at construction, not the incoming
    // one.
    if(resultCode != 0) {
        callback.onResult(this.resultCode);
        return;
    }

    if(this.config.isAdvancedBeaconSupported()) {
        BleConnectionSession broker = this.broker;
        long brokerDelay = broker.context.brokerDelay;
        TRBrokerConfig trBrokerConfig = this.config;
        ResultCallback callback = this.callback;
        int syncBarrierValue = SyncBarrier.value;
        // The buffer holds four values at offsets 0, 2, 4 and 6, two bytes apart, then the three
        // TX powers as single bytes at 8, 9 and 10.
        byte[] buffer = new byte[11];
        SessionStore.writeInt(0, buffer, 0, trBrokerConfig.burstModeDuration);
        SessionStore.writeInt(0, buffer, 2, trBrokerConfig.burstModeRate);
        SessionStore.writeInt(0, buffer, 4, trBrokerConfig.normalModeRate);
        SessionStore.writeInt(0, buffer, 6, trBrokerConfig.lowPowerModeRate);
        SessionStore.writeByte(buffer, 8, trBrokerConfig.burstModeTxPower);
        SessionStore.writeByte(buffer, 9, trBrokerConfig.normalModeTxPower);
        SessionStore.writeByte(buffer, 10, trBrokerConfig.lowPowerModeTxPower);
        DebugLog.dump(buffer);
        // The buffer is logged before it is written at 4912, with the callback passed along
        // unchanged.
        broker.writeMemory(4912L, buffer, callback);
        return;
    }
    
    // An unsupported configuration counts as success.
    callback.onResult(0);
  }
}

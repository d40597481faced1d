package com.orange;

import com.brivono.fs.trframework.TRBrokerConfig;

public final class AdvancedBeaconWriter implements ResultCallback {
  public final int resultCode;
  public final TRBrokerConfig config;
  public final ResultCallback callback;
  public final com.brivono.fs.trframework.b broker;

  public AdvancedBeaconWriter(int resultCode, TRBrokerConfig config, ResultCallback callback, com.brivono.fs.trframework.b broker) {
    this.broker = broker;
    this.callback = callback;
    this.resultCode = resultCode;
    this.config = config;
  }

  /**
   * A nonzero incoming code reports this writer's stored resultCode, not the incoming one. When
   * advanced beacons are unsupported, it reports 0 without writing.
   */
  public final void onResult(int resultCode) {
    if(resultCode != 0) {
        callback.onResult(this.resultCode);
        return;
    }

    if(this.config.isAdvancedBeaconSupported()) {
        com.brivono.fs.trframework.b broker = this.broker;
        long brokerDelay = broker.b_2.d;
        TRBrokerConfig trBrokerConfig = this.config;
        ResultCallback callback = this.callback;
        int syncBarrierValue = SyncBarrier.value;
        // Layout of the 11 bytes: four shorts at offsets 0, 2, 4 and 6, then single bytes at 8, 9
        // and 10.
        byte[] buffer = new byte[11];
        SessionStore.putShort(0, buffer, 0, trBrokerConfig.O);
        SessionStore.putShort(0, buffer, 2, trBrokerConfig.P);
        SessionStore.putShort(0, buffer, 4, trBrokerConfig.R);
        SessionStore.putShort(0, buffer, 6, trBrokerConfig.T);
        SessionStore.putByte(buffer, 8, trBrokerConfig.Q);
        SessionStore.putByte(buffer, 9, trBrokerConfig.S);
        SessionStore.putByte(buffer, 10, trBrokerConfig.U);
        DebugLog.logBytes(buffer);
        broker.k(4912L, buffer, callback);
        return;
    }
    
    callback.onResult(0);
  }
}

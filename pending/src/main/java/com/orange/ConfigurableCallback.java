/*
 * Implements ResultCallback as one of two steps chosen by kind. In both, a nonzero result goes
 * straight to the BrokerConfigCallback with the config and ends the chain, and a zero result moves
 * on. Kind 0 passes PacketSpec.LockCalibration and a ConfigResponseHandler wrapping a
 * ConfigStepTask to session.v. Any other kind either runs a kind 1 ConfigStepCallback at once or
 * passes a module packet spec to session.v.
 */
package com.orange;

import com.brivono.fs.trframework.TRBrokerConfig;

public final class ConfigurableCallback implements ResultCallback {
    public final int kind;
    public final BrokerConfigCallback callback;
    public final TRBrokerConfig config;
    public final com.brivono.fs.trframework.b session;

    public ConfigurableCallback(com.brivono.fs.trframework.b session, TRBrokerConfig config, BrokerConfigCallback callback, int kind) {
        this.kind = kind;
        this.session = session;
        this.config = config;
        this.callback = callback;
    }

    @Override
    public final void onResult(int result) {
        int kind = this.kind;
        BrokerConfigCallback callback = this.callback;
        TRBrokerConfig config = this.config;
        com.brivono.fs.trframework.b session = this.session;
        switch (kind) {
            case 0:
                // Throws NullPointerException here if session is null, before the result is
                // checked.
                session.getClass();
                if (result != 0) {
                    callback.onComplete(config, result);
                    return;
                }
                ConfigStepTask stepTask = new ConfigStepTask(2, config, new ConfigStepCallback(session, config, callback, 0), session);
                PacketSpec packetSpec = PacketSpec.LockCalibration;
                session.v(packetSpec, new ConfigResponseHandler(packetSpec, config, stepTask, 1));
                return;
            default:
                session.getClass();
                if (result != 0) {
                    callback.onComplete(config, result);
                    return;
                }
                ConfigStepCallback stepCallback = new ConfigStepCallback(session, config, callback, 1);
                boolean withoutModuleCode = true;
                // Unless config.F, config.L and config.J are all true, the module step is skipped
                // and stepCallback runs at once with result 0.
                if (!config.F || !config.L || !config.J) {
                    stepCallback.onResult(0);
                    return;
                }
                PacketSpec modulePacket = PacketSpec.ModuleInfo;
                // A nonzero module code keeps PacketSpec.ModuleInfo, and a code of 0 selects
                // ModuleInfoWithoutModuleCode; the same flag is also handed to the response
                // handler.
                if (session.b_2.environment.device.module.code != 0) {
                    withoutModuleCode = false;
                }
                if (withoutModuleCode) {
                    modulePacket = PacketSpec.ModuleInfoWithoutModuleCode;
                }
                session.v(modulePacket, new ConfigResponseHandler2(modulePacket, withoutModuleCode, config, stepCallback));
                return;
        }
    }
}

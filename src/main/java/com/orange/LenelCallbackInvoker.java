/*
 * Turns a two-argument Kotlin callback into React Native bridge maps, and the mode fixed at
 * construction picks the behaviour. Mode 0 takes a device and a trigger and sends two callbacks
 * through the Trigger event processor. Any other mode takes a Boolean and a device and sends one
 * unlock map through the Unlock event processor. Every path returns null.
 */
package com.orange;

import com.zendara.mcframework.MCDevice;
import com.zendara.mcframework.triggers.MCTrigger;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.mellarel.app.mysanofi_workplace.Lenel.Components.Trigger;
import com.mellarel.app.mysanofi_workplace.Lenel.Components.Unlock;
import com.mellarel.app.mysanofi_workplace.Lenel.Customs.AnswerCode;
import com.mellarel.app.mysanofi_workplace.Lenel.Customs.ConvertToWritableMap;

import kotlin.jvm.functions.Function2;

public final class LenelCallbackInvoker implements Function2 {
    /**
     * This value selects the branch in invoke: only 0 is handled on its own, and any other value
     * takes the Unlock path.
     */
    public final int mode;

    public LenelCallbackInvoker(int mode) {
        this.mode = mode;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        switch (mode) {
            case 0: {
                // From the Trigger component
                MCDevice device = (MCDevice) first;
                MCTrigger trigger = (MCTrigger) second;
                // This map reports an unlock that is under way but not yet successful, with no
                // error, and carries the device converted to a map.
                WritableMap callAbstract = Arguments.createMap();
                callAbstract.putBoolean("isUnlocking", true);
                callAbstract.putBoolean("isUnlockSuccessful", false);
                callAbstract.putBoolean("isStoppingUnlock", false);
                callAbstract.putMap("deviceToUnlock", ConvertToWritableMap.convertMCDeviceToMap(device));
                callAbstract.putBoolean("error", false);
                // The unlock callback goes out before the trigger callback, so listeners receive
                // them in that order.
                Trigger.eventProcessor.processCallback(AnswerCode.SUCCESS_UNLOCK_CALLBACK.getCode(), callAbstract);

                WritableMap callTriggered = Arguments.createMap();
                callTriggered.putMap("deviceTriggered", ConvertToWritableMap.convertMCDeviceToMap(device));
                callTriggered.putMap("trigger", ConvertToWritableMap.convertMCTriggerToMap(trigger));
                Trigger.eventProcessor.processCallback(AnswerCode.SUCCESS_TRIGGER_CALLBACK.getCode(), callTriggered);

                return null;
            }
            default: {
                // From the Unlock component
                Boolean result = (Boolean) first;
                MCDevice device = (MCDevice) second;
                // Unlike mode 0, this map sets only isStoppingUnlock, the device and error, and
                // leaves out the isUnlocking and isUnlockSuccessful keys.
                WritableMap callAbstract = Arguments.createMap();
                callAbstract.putBoolean("isStoppingUnlock", false);
                callAbstract.putMap("deviceToUnlock", ConvertToWritableMap.convertMCDeviceToMap(device));
                callAbstract.putBoolean("error", false);
                Unlock.eventProcessor.processCallback(AnswerCode.SUCCESS_UNLOCK_CALLBACK.getCode(), callAbstract);
                return null;
            }
        }
    }
}

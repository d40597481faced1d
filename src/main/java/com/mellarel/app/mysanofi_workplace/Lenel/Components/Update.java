/*
 * Starts a framework update and reports the outcome through a CustomsProcess. An Update must be
 * constructed before start() is called, because the constructor stores the process that start()
 * reports to. The success code is sent only when update() returns without throwing. Any exception
 * instead yields the error code, with a map holding the exception message and the location
 * "update.start" under "error".
 */
package com.mellarel.app.mysanofi_workplace.Lenel.Components;

import com.zendara.mcframework.MCFramework;
import com.zendara.mcframework.MCFrameworkError;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.mellarel.app.mysanofi_workplace.JavaBridgeCustoms.CustomsProcess;
import com.mellarel.app.mysanofi_workplace.Lenel.Customs.AnswerCode;
import com.mellarel.app.mysanofi_workplace.Lenel.Customs.ConvertToWritableMap;
import com.orange.CallbackFactory;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class Update {
    public static CustomsProcess customsProcess;
    public static Function1<? super MCFrameworkError, Unit> CALLBACK = new CallbackFactory(4);


    public Update(CustomsProcess customsProcess) {
        // The field is static, so each new Update replaces the process used by every instance.
        Update.customsProcess = customsProcess;
    }

    //fonction de traitement d'update
    public void start() {


        WritableMap errorActionMap = Arguments.createMap();

        try {
            MCFramework.Companion.sharedFramework().update();
            customsProcess.processEvent(AnswerCode.SUCCESS_UPDATE_START.getCode());

        } catch (Exception e) {
            errorActionMap.putMap("error", ConvertToWritableMap.convertExceptionToMap(e, "update.start"));
            customsProcess.processEvent(AnswerCode.ERROR_UPDATE_START.getCode(), errorActionMap);
        }
    }
}

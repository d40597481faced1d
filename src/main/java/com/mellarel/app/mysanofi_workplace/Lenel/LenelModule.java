/*
 * Exposes a React Native native module whose methods forward JavaScript calls to one Core
 * instance, grouped by prefix into core, authenticate, scan, unlock, update and trigger
 * operations. The constructor builds one CustomsProcess that emits packets under the "LenelEvents"
 * event name, with the SUCCESS_CONTINUE_ASK code as its default answer, and hands that same object
 * to Core so both share its event and callback queues. JavaScript acknowledges each emitted packet
 * by calling checkCallbackQueue with its code.
 */
package com.mellarel.app.mysanofi_workplace.Lenel;

import android.os.Looper;

import com.zendara.mcframework.MCDevice;
import com.zendara.mcframework.triggers.MCTrigger;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.UiThreadUtil;
import com.mellarel.app.mysanofi_workplace.JavaBridgeCustoms.CustomsProcess;
import com.mellarel.app.mysanofi_workplace.Lenel.Components.Core;
import com.mellarel.app.mysanofi_workplace.Lenel.Customs.AnswerCode;
import com.orange.CoreToggle;

import java.util.ArrayList;

public class LenelModule extends ReactContextBaseJavaModule {
    /**
     * Created once in the constructor and shared with Core, so its queues persist across all
     * JavaScript calls to this module.
     */
    CustomsProcess _customs;
    private Core _core;

    //Constructeur
    public LenelModule(ReactApplicationContext reactContext) {
        super(reactContext);
        // Looper.prepare throws if the thread already has a Looper, so it is only called when
        // myLooper returns null; afterwards objects needing a Looper on this thread, such as a
        // Handler, can be created.
        Looper loop = Looper.myLooper();
        if (loop == null) {
            Looper.prepare();
        }
        //Déclare une classe pour gérer les request de Javascript
        _customs = new CustomsProcess(reactContext, "LenelEvents", AnswerCode.SUCCESS_CONTINUE_ASK.getCode()); // "LenelEvents" for event...
        //Instance du core de Lenel
        _core = new Core(reactContext, _customs);
    }


    public static Core getCore(LenelModule _this){
        return _this._core;
    }

    /**
     * NativeEventEmitter in JavaScript calls addListener and removeListeners on the module;
     * nothing is tracked here because emitting through RCTDeviceEventEmitter does not depend on
     * them.
     */
    @ReactMethod
    public void addListener(String eventName) {
    }

    @ReactMethod
    public void removeListeners(Integer count) {
    }

    /**
     * Valide les evenements en attente dans la queue de listener
     */
    @ReactMethod
    public void checkCallbackQueue(String code){
        // If the head of the event queue has this code it is removed and the next event emitted;
        // otherwise the callback queue is checked the same way; when nothing further is sent, a
        // packet with the default code is emitted, e.g. acknowledging the only queued event leaves
        // the queue empty and the default code goes out.
        _customs.checkCallbackQueue(code);
    }



    @Override
    public String getName() {
        // JavaScript finds this module under NativeModules by this name.
        return "LenelModule";
    }



    /////////////////////////////////////////////////////////////////////////
    ///////////////////////// Core.Common PACKAGE   /////////////////////////
    /////////////////////////////////////////////////////////////////////////

     
    @ReactMethod
    public void core_start(){
        // Clearing also resets each queue's peek index to -1, so the next stored packet is emitted
        // at once instead of waiting for acknowledgement of a packet from before the restart.
        _customs.clearQueue();
        // React methods run off the main thread, so the CoreToggle runnable is posted to the UI
        // thread; start passes 0 and stop passes 1.
        UiThreadUtil.runOnUiThread(new CoreToggle(this, 0));
    }

     
    @ReactMethod
    public void core_stop(){
        _customs.clearQueue();
        UiThreadUtil.runOnUiThread(new CoreToggle(this, 1));
    }

     
    @ReactMethod
    public void core_isAuthenticated(){
        _core.core_isAuthenticated();
    }

     
    @ReactMethod
    public void core_isUpdated(){
        _core.core_isUpdated();
    }



    /////////////////////////////////////////////////////////////////////////
    ///////////////////////// Core.Authenticate PACKAGE /////////////////////
    /////////////////////////////////////////////////////////////////////////

     
    @ReactMethod
    public void authenticate_start(String pin){
        _core.authenticate().start(pin);
    }

     
    @ReactMethod
    public void authenticate_stop(){
        _core.authenticate().stop();
    }


    /////////////////////////////////////////////////////////////////////////
    ///////////////////////// Core.Scan PACKAGE /////////////////////
    /////////////////////////////////////////////////////////////////////////

     
    @ReactMethod
    public void scan_start(){
        //Charges le tableau de trigers présent dans Triggers
        ArrayList<MCTrigger> scanTriggers = _core.trigger().getScanTriggers();
        // The trigger list is fetched when this method runs and passed straight to the scan
        // component.
        _core.scan().start(scanTriggers);
    }

     
    @ReactMethod
    public void scan_stop(){
        _core.scan().stop();
    }

     
    @ReactMethod
    public void scan_reset(){
        _core.scan().resetFoundDevice();
    }

     
    @ReactMethod
    public void scan_check(){
        _core.scan().sendFoundDevices();
    }


    /////////////////////////////////////////////////////////////////////////
    ///////////////////////// Core.Unlock PACKAGE   /////////////////////
    /////////////////////////////////////////////////////////////////////////

     
    @ReactMethod
    public void unlock_start(String serialNumber){
        // JavaScript sends only the serial number; the MCDevice object comes from the scan
        // component's lookup of found devices.
        MCDevice device = _core.scan().getFoundDevice(serialNumber);
        _core.unlock().start(device);
    }

     
    @ReactMethod
    public void unlock_stop(String serialNumber){
        MCDevice device = _core.scan().getFoundDevice(serialNumber);
        _core.unlock().stop(device);
    }


    /////////////////////////////////////////////////////////////////////////
    ///////////////////////// Core.Update PACKAGE   /////////////////////
    /////////////////////////////////////////////////////////////////////////

     
    @ReactMethod
    public void update_start(){
        _core.update().start();
    }


    /////////////////////////////////////////////////////////////////////////
    ///////////////////////// Core.Triggers PACKAGE /////////////////////////
    /////////////////////////////////////////////////////////////////////////

     
    @ReactMethod
    public void trigger_removeMCRSSIThresholdTrigger(){
        _core.trigger().removeMCRSSIThresholdTrigger();
    }

     
    @ReactMethod
    public void trigger_removeMCStationaryTrigger(){
        _core.trigger().removeMCStationaryTrigger();
    }

     
    @ReactMethod
    public void trigger_removeMCPhoneShakeTrigger(){
        _core.trigger().removeMCPhoneShakeTrigger();
    }

     
    @ReactMethod
    public void trigger_removeMCMotionTrigger(){
        _core.trigger().removeMCMotionTrigger();
    }
     
    @ReactMethod
    public void trigger_updateMCRSSIThresholdTrigger(String value){
        // Integer.parseInt turns "-70" into -70 and throws NumberFormatException for null or
        // non-numeric text, so each trigger add and update call needs a decimal integer string.
        _core.trigger().updateMCRSSIThresholdTrigger(Integer.parseInt(value));
    }

     
    @ReactMethod
    public void trigger_updateMCStationaryTrigger(String value){
        _core.trigger().updateMCStationaryTrigger(Integer.parseInt(value));
    }

     
    @ReactMethod
    public void trigger_updateMCPhoneShakeTrigger(String value){
        _core.trigger().updateMCPhoneShakeTrigger(Integer.parseInt(value));
    }

     
    @ReactMethod
    public void trigger_updateMCMotionTrigger(String value){
        _core.trigger().updateMCMotionTrigger(Integer.parseInt(value));
    }
     
    @ReactMethod
    public void trigger_addMCRSSIThresholdTrigger(String value){
        _core.trigger().addMCRSSIThresholdTrigger(Integer.parseInt(value));
    }

     
    @ReactMethod
    public void trigger_addMCStationaryTrigger(String value){
        _core.trigger().addMCStationaryTrigger(Integer.parseInt(value));
    }

     
    @ReactMethod
    public void trigger_addMCPhoneShakeTrigger(String value){
        _core.trigger().addMCPhoneShakeTrigger(Integer.parseInt(value));
    }

     
    @ReactMethod
    public void trigger_addMCMotionTrigger(String value){
        _core.trigger().addMCMotionTrigger(Integer.parseInt(value));
    }



}

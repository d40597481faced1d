package com.mellarel.app.mysanofi_workplace.JavaBridgeCustoms;

import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

/*
Classe qui s'occupe des paquets reçus de la part du bridger. Appelé après une requête JS.
Cette classe est requise et appelé aussi bien dans les requêtes d'évènements que de callbacks
*/
public class CustomsProcess {
    ////////////////////////////////////////////////////////////////////////////////
    /////////////////////////// ATTRIBUTES /////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////

    public final Queue eventQueue = new Queue(); // Queue des évènements
    public final Queue callbackQueue = new Queue(); //Queue des appels callback
    public final ReactApplicationContext reactContext; // Le REactContext (similaire à un global contenant les instances natives)
    public final String eventName; //Le nom de l'event; Par défaut l'event principal
    public final String defaultCode; //Le code par défaut attendu


    ////////////////////////////////////////////////////////////////////////////////
    ////////////////////////// CONSTRUCTOR /////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////
    /*
    Constructeur de la classe CustomsProcess
    */
    public CustomsProcess(ReactApplicationContext _reactContext, String _eventName, String _defaultCode) {
        // The event name and default code are fixed per instance. Every emit from this class goes
        // to JS under eventName, and defaultCode is the reply JS gets when nothing is left to
        // send.
        this.eventName = _eventName;
        this.defaultCode = _defaultCode;
        reactContext = _reactContext;
    }

    ////////////////////////////////////////////////////////////////////////////////
    ////////////////////////// SPECIALIZED METHODES ////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////
    // Partie dédiée au queue d'appel à des callbacks ou à des evènements natifs

    /*
    Fonction qui traite les paquets qui appelle des callbacks et contient des données
    (donc on envoie l'objet "data" des writable map de réact)
    @return void
    */
    public void processCallback(String code, WritableMap data){
        // A packet with data has the shape { data: <map>, code: <string> }. JS reads "code" to
        // know which acknowledgement to send back through checkCallbackQueue.
        WritableMap writableMap = Arguments.createMap();
        writableMap.putMap("data", data);
        writableMap.putString("code", code);
        storeCallback(writableMap);
    }

    /*
    Fonction utilitaire qui gère les paquets qui appelle des evènements et contient des données
    @return void
    */
    public void processEvent(String code,WritableMap data){
        WritableMap writableMap = Arguments.createMap();
        writableMap.putMap("data", data);
        writableMap.putString("code", code);
        storeEvent(writableMap);
    }

    /*
    Fonction utilitaire qui gère les paquets qui n'appelle que des callbacks
    @return void
    */
    public void processCallback(String code){
        // A packet without data has only a "code" key, so JS must not expect "data" on it.
        WritableMap writableMap = Arguments.createMap();
        writableMap.putString("code",code);
        storeCallback(writableMap);
    }

    /*
    Fonction utilitaire qui gère les paquets qui n'appelle que des évènement sans données
    @return void
    * */
    public void processEvent(String code){
        WritableMap writableMap = Arguments.createMap();
        writableMap.putString("code",code);
        storeEvent(writableMap);
    }



    ////////////////////////////////////////////////////////////////////////////////
    ////////////////////////// GENERALIZED METHODES ////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////

    /*
    Fonction qui valide une actions à traiter selon de domaine d'action
    Prend en compte un paquet de queue call back ou evènement dédié à CE DOMAINE D'ACTION !
    @return void
    */
    public void checkCallbackQueue(String domain){
        // JS acknowledges the packet it just handled by passing that packet's code as domain. The
        // event queue is checked before the callback queue. If a matching event is removed and
        // another event remains, that event is sent and the callback queue is left untouched for
        // this call.
        Log.d("checkCallbackQueue", domain);
        if(!eventQueue.isEmpty()) {
            // peek() also sets the queue's peekIndex to 0, which marks it busy. From then on
            // storeEvent only queues new packets instead of sending them.
            ReadableMap withdraw = eventQueue.peek().copy();
            Log.d("eventQueue.beforeRemove", eventQueue.toString());
            Log.d("eventSENT", withdraw.getString("code"));
            Log.d("eventSENT", domain);
            // Only the head packet is compared. An acknowledgement whose code matches a packet
            // further back removes nothing.
            if (withdraw.getString("code").equals(domain)) {
                eventQueue.remove();
                Log.d("eventQueue.afterRemove", eventQueue.toString());
                if (!eventQueue.isEmpty()) {
                    sendEvent();
                    return;
                }
            }
        }

        if(!callbackQueue.isEmpty()){
            ReadableMap withdraw = callbackQueue.peek().copy();
            // The head is removed only when its code equals the acknowledged domain. Otherwise it
            // stays at the head and the default reply below is emitted instead.
            if (withdraw != null && withdraw.getString("code").equals(domain)){
                callbackQueue.remove();
                if(!callbackQueue.isEmpty()){
                    sendCallback();
                    return;
                }

            }
        }

        // This is reached whenever no queued packet was sent on. JS therefore always gets one
        // reply per acknowledgement: either the next packet or defaultCode.
        WritableMap basicWritableMap = Arguments.createMap();
        basicWritableMap.putString("code", defaultCode);

        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
            .emit(eventName, basicWritableMap);
    }

    /*
    Supprime touts les évènements et appels ne callback à traiter.
    @return void
    */
    public void clearQueue(){
        // Both queues are emptied and their peekIndex reset to -1. The next stored packet is then
        // sent at once instead of waiting for an acknowledgement.
        eventQueue.clear();
        callbackQueue.clear();
    }

    /*
    Envoi l'appel d'un callback dans le JS, et attend une action consécutive
    @return void
    */
    public void sendCallback(){
        // With no active React instance nothing is emitted, and the packet stays at the head of
        // the queue.
        if (!reactContext.hasActiveReactInstance()) return;
        // The head is peeked, not removed. It leaves the queue only when JS acknowledges it
        // through checkCallbackQueue.
        WritableMap withdraw = callbackQueue.peek().copy();
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
            .emit(eventName, withdraw);
    }

    /*
    Envoi l'appel d'un évènement dans le JS, et attend une action consécutive
    @return void
    */
    public void sendEvent(){
        if (!reactContext.hasActiveReactInstance()) return;
        WritableMap withdraw = eventQueue.peek().copy();
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
            .emit(eventName, withdraw);
    }

    /*
    Recois le callback à appeler, le stock éventuellement dans la queue,
    puis l'appel automatiquement si la queue est vide
    @return void
    */
    public void storeCallback (WritableMap newCall){
        // A null packet is dropped before it reaches the queue.
        if (newCall == null) return;

        // Stocke l'action dans la queue
        callbackQueue.add(newCall);
        // Si la queue d'échange entre le JS et JAVA ne traite pas, le callback est envoyé tout de suite
        if(!callbackQueue.isBeingPeeked()) {
            sendCallback();
        }
    }

    /*
       Recois un evènement à appeler, le stock éventuellement dans la queue (s'il n'existe pas déja un paquet du même code dans la queue),
       puis l'appel automatiquement si la queue est vide
       @return void
       */
    public void storeEvent(WritableMap newCall){
        if (newCall == null) return;
        // The dedup check below is keyed on this packet's "code" value.
        String eventTest = newCall.getString("code");

        // Stocke l'action dans la queue si aucun event au même code n'existe déja
        if(!eventQueue.contains(eventTest)){
            // When the check finds a match, the new packet is not queued. A send may still follow
            // if the queue is idle.
            eventQueue.add(newCall);
        }

        // Si la queue d'échange entre le JS et JAVA ne traite pas, l'event est envoyé tout de suite
        if(!eventQueue.isBeingPeeked()) {
            sendEvent();
        }
    }
}

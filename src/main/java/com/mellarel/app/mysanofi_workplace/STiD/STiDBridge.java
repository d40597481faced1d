/*
 * Connects React Native JavaScript to an ArcBlue card reader, in either NFC mode or scan mode.
 * JavaScript calls initSTiDBridge, which picks the mode and asks for runtime permissions if
 * needed. Once access is settled, getArcBlueOnPermissionGranted activates ArcBlue, registers this
 * object as its listener, starts the foreground service and emits INIT_END. ArcBlue callbacks for
 * downloads, verification, revocation and authentication are turned into WritableMaps and sent
 * through sendEvent as "STiDEvents" with a numeric status. The fields aBlue, isNFC and
 * PermissionGranted are shared across methods, and list refreshes do nothing until aBlue is set
 * and PermissionGranted is true.
 */
package com.mellarel.app.mysanofi_workplace.STiD;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.os.Build;
import android.os.Looper;
import android.os.PowerManager;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.mellarel.app.mysanofi_workplace.R;
import com.orange.StidEventStatus;
import com.evrivo.developmentkit.ArcBlue;
import com.evrivo.developmentkit.OnAuthenticationEvent;
import com.evrivo.developmentkit.OnVcardOnlineEvent;
import com.evrivo.developmentkit.Vcard;

import java.util.ArrayList;
import java.util.List;

public class STiDBridge extends ReactContextBaseJavaModule implements OnVcardOnlineEvent, OnAuthenticationEvent {

    public static final int PERMISSIONS_REQUEST = 50;
    /**
     * Both request codes resolve to 50, and onRequestPermissionsResult tells the two flows apart
     * only by comparing against 50 and 60.
     */
    public static final int PERMISSIONS_REQUEST_ANDROID_11 = PERMISSIONS_REQUEST;
    public static final int PERMISSIONS_REQUEST_ANDROID_12 = 60;
    private static final int PERMISSION_FINE_LOCATION_CONSTANT = 0;
    private static final int PERMISSION_BACKGROUND_LOCATION_CONSTANT = 1;
    STiDBridge mkBridge;
    /**
     * Set to true only in getArcBlueOnPermissionGranted, and refreshListData checks it.
     */
    private boolean PermissionGranted = false;
    private boolean hasIntentData = false;
    /**
     * True when the device has an NFC adapter; startScan, stopScan, onResume and
     * updateListOfVcards then toggle the NFC feature instead of calling scan methods.
     */
    private boolean isNFC = false;
    /**
     * Replaced with a new list on each createVcardWritableMap call, so it holds only the most
     * recently formatted cards.
     */
    private ArrayList<Vcard> lstVCards;
    /**
     * Stays null until permissions are settled; startScan and stopScan dereference it directly, so
     * JavaScript must wait for INIT_END before calling them.
     */
    private ArcBlue aBlue;
    private ProgressDialog cardDownloadProgress;
    private boolean resumeCheck = true;
    private boolean autoRefreshFlag;
    private static final int AUTO_REFRESH_RATE = 250;
    private Intent getDataIntent;
    private ReactApplicationContext rContext;

    /**
     * Requested below SDK 31; blePermissions12 is requested on SDK 31 and above.
     */
    String[] blePermissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
    String[] blePermissions12 = new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT};

    public STiDBridge(ReactApplicationContext reactContext) {
        super(reactContext);
        // Looper.prepare gives the constructing thread a message loop, and it throws if that
        // thread already has one.
        Looper.prepare();
        rContext = reactContext;
    }


    public static void pushVcardMap(@NonNull WritableArray arr, Vcard v) {
        addVcardMap(arr,v);
    }

    /**
     * Builds one card entry with vCardName, type, pid, isCsn and isCsnPlus. The pid starts empty
     * and is filled from getDataBytesOnly only when the card's data may be displayed. For a 3i
     * card, the pid is rewritten as two zero-padded decimal parts, for example "1A2B3C" gives
     * 0x1A=26 → "026" and 0x2B3C=11068 → "11068", so "026-11068". For a BCD-encoded card the whole
     * hex string becomes decimal instead.
     */
    private static void addVcardMap(@NonNull WritableArray arr, Vcard v) {
        WritableMap vMap = Arguments.createMap();
        if(v.getType() == 3 || v.getType() == 1){
        }else{

        }
        String vDataBytes = "";
        vMap.putString("vCardName", v.getNameASCII());
        vMap.putInt("type", v.getType());
        if (v.canDisplayVcardData())
            vDataBytes = v.getDataBytesOnly();
        // substring(0, 2) needs at least two hex characters; a one-character payload would throw
        // here.
        if (v.isProtocol3i() && !vDataBytes.equals("")) {
            String str1 = Util.padLeft(3, Util.hexToDecimal(vDataBytes.substring(0, 2))); //For decimal format
            String str2 = Util.padLeft(5, Util.hexToDecimal(vDataBytes.substring(2, vDataBytes.length())));
            vDataBytes = str1 + "-" + str2;
        }
        if (v.isPidBCDEncoded() && !v.isProtocol3i()) {
            vDataBytes = Util.hexToDecimal(vDataBytes);
        }
        // hexToDecimal returns "" for an all-zero input, and data can be withheld, so this
        // fallback keeps pid from ever being empty.
        if (vDataBytes.equals("")) {
            vDataBytes = "0";
        }

        vMap.putString("vCardName", v.getNameASCII());
        vMap.putString("pid", vDataBytes);
        vMap.putBoolean("isCsn",v.isCSN());
        vMap.putBoolean("isCsnPlus",v.isCSNplus());

        arr.pushMap(vMap);
    }

    private void proceedAfterPermissionsGranted() {
        Log.d("STID::LOG", "proceedAfterPermissionsGranted");
        getArcBlueOnPermissionGranted();
        autoRefreshFlag = true;
    }


    /**
     * Opens the system details page for this package, which needs a current activity. It is used
     * when the permission dialog is not to be shown again.
     */
    private void takeUserToAppSettings() {
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", rContext.getPackageName(), null);
        intent.setData(uri);
        rContext.getCurrentActivity().startActivityForResult(intent, 123);
    }

    /**
     * Sends the current list to JavaScript as UPDATE_V_LIST, then sets reading up again. In NFC
     * mode it turns the feature on if it is off; otherwise it starts a scan.
     */
    private void updateListOfVcards() {
        Log.d("STID::LOG", "updateListOfVcards");
        List<Vcard> list = aBlue.getVcardList();
        Log.d("STID::LOG VCARD LIST",String.valueOf(list));
        WritableMap cards = createVcardWritableMap(list);
        sendEvent(StidEventStatus.UPDATE_V_LIST, cards);
        if (isNFC) {
            if (!aBlue.isNfcEnabled())
                aBlue.turnNfcFeatureOn();
        } else
            aBlue.startScan();
    }

    @ReactMethod
    public void buttonRemotePress(String rdColor, int vCardPosition) {
    }
    @Override
    public void OnServiceStartError(Context context) {
        // Only logged; JavaScript receives no event for a service start error.
        Log.d("STID::LOG", "INIT ERROR");
    }

    
    /**
     * Returns a map of the form {cards: [...]}; a null or empty list gives an empty array rather
     * than a missing key.
     */
    public WritableMap createVcardWritableMap(List<Vcard> cardList) {
        WritableMap whole = Arguments.createMap();
        WritableArray arr = Arguments.createArray();
        lstVCards = new ArrayList<>();
        if(cardList!= null && cardList.size()>0) {
            lstVCards.addAll(cardList);
            lstVCards.forEach(card -> pushVcardMap(arr, card));
        }
        whole.putArray("cards", arr);
        return whole;
    }

    @ReactMethod
    public void downloadVcard(String uuid ,String server) {
        Log.d("STID::LOG", "Download VCard start: UUID: " + uuid + ", server: " + server);
        // Before initialisation the request is dropped without any event; otherwise progress comes
        // back through onVcardDownloadStart and onVcardDownloadEnd.
        if(aBlue != null) {
            aBlue.downloadVcard(uuid, server, 0);
        }
    }

    @ReactMethod
    public void forceListRefresh() {
        if (aBlue != null) {
            aBlue.forceRunRevoke();
        }
        refreshListData();
    }

    /**
     * The order matters here. The instance is activated and listeners are registered before the
     * service starts, and PermissionGranted is set before INIT_END so a refresh JavaScript asks
     * for on that event is not ignored.
     */
    public void getArcBlueOnPermissionGranted() {
        aBlue = ArcBlue.getInstance(rContext);
        aBlue.activate();
        aBlue.setOnVcardDownloadedListener(this);
        aBlue.setOnAuthenticationEventListener(this);
        aBlue.startForegroundService(rContext);
        aBlue.forceRunRevoke();
        PermissionGranted = true;
        sendEvent(StidEventStatus.INIT_END, null);
    }

    @NonNull
    @Override
    public String getName() {
        return "STiDModule";
    }


    /**
     * A device with an NFC adapter goes straight to NFC mode without asking for any permission.
     * Otherwise SDK 31 and above checks BLUETOOTH_SCAN and older versions check
     * ACCESS_FINE_LOCATION. With showUserDontKnow false the dialog is requested at once; with true
     * it is requested only when a rationale should be shown, and the settings page opens instead.
     * Any answer arrives later in onRequestPermissionsResult.
     */
    public void getPermissions(boolean showUserDontKnow) {
        boolean noBle;
        NfcManager nfcManager = (NfcManager) rContext.getSystemService(Context.NFC_SERVICE);
        NfcAdapter mNfcAdapter = nfcManager.getDefaultAdapter();
        noBle = mNfcAdapter == null;
        if (!noBle) {
            isNFC = true;
            proceedAfterPermissionsGranted();
        } else if (Build.VERSION.SDK_INT >= 31) {
            if (ContextCompat.checkSelfPermission(rContext, Manifest.permission.BLUETOOTH_SCAN)
                    != PackageManager.PERMISSION_GRANTED) {
                if (!showUserDontKnow) {
                    rContext.getCurrentActivity().requestPermissions(blePermissions12,PERMISSIONS_REQUEST_ANDROID_12);
                }else{
                    if(rContext.getCurrentActivity().shouldShowRequestPermissionRationale(Manifest.permission.BLUETOOTH_SCAN)){
                        rContext.getCurrentActivity().requestPermissions(blePermissions12,PERMISSIONS_REQUEST_ANDROID_12);
                    }else{
                        takeUserToAppSettings();
                    }
                }
            } else
                proceedAfterPermissionsGranted();
        } else {
            if (ContextCompat.checkSelfPermission(rContext, Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                if (!showUserDontKnow) {
                    rContext.getCurrentActivity().requestPermissions(blePermissions,PERMISSIONS_REQUEST_ANDROID_11);
                }else{
                    if(rContext.getCurrentActivity().shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)){
                      rContext.getCurrentActivity().requestPermissions(blePermissions,PERMISSIONS_REQUEST_ANDROID_11);
                    }else{
                        takeUserToAppSettings();
                    }
                }
            } else
                proceedAfterPermissionsGranted();
        }
    }

    /**
     * Entry point from JavaScript; it passes false so the permission dialog is requested directly
     * instead of sending the user to settings.
     */
    @ReactMethod
    public void initSTiDBridge() {
        getPermissions(false);
    }



    /**
     * Emits AUTH_COMPLETE, putting the uuid under vCardName with the decoded status text. It then
     * posts a notification and, if WAKE_LOCK is held, wakes the screen.
     */
    @Override
    public void onAuthenticationCompleted(String uuid, int messageRSSI, int returnCode) {
        Log.d("STID::LOG", "onAuthenticationEventDetected   " + uuid + "   " + messageRSSI + "   " + returnCode);
        WritableMap map = Arguments.createMap();
        map.putString("vCardName", uuid);
        map.putString("statusMessage",this.reportOnlineStatus(returnCode));
        map.putInt("RSSI",messageRSSI);
        map.putInt("statusCode", returnCode);

        sendEvent(StidEventStatus.AUTH_COMPLETE, map);

        ReactApplicationContext mContext = rContext;

        // Recreating the channel with the same ID on each call leaves the existing channel in
        // place. Reusing notification ID 1 makes each new notification replace the previous one.
        String CHANNEL_ID = "1";
        NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Notify", NotificationManager.IMPORTANCE_DEFAULT);
        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.createNotificationChannel(channel);
        Notification.Builder notification = new Notification.Builder(mContext, CHANNEL_ID)
                .setSmallIcon(R.mipmap.icon)
                .setContentText(mContext.getResources().getString(R.string.notification_body)+": "+uuid)
                .setColor(0x1E62AB)
                .setChannelId(CHANNEL_ID);
        notificationManager.notify(1, notification.build());

        boolean wakeLockPermission = mContext.checkCallingOrSelfPermission(Manifest.permission.WAKE_LOCK) == PackageManager.PERMISSION_GRANTED;
        if (wakeLockPermission) {
            PowerManager powerManager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
            PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.FULL_WAKE_LOCK |
                    PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "com.stid:wakeLock");
            // The 10000 ms timeout releases the lock on its own; ON_AFTER_RELEASE keeps the screen
            // lit briefly after that.
            wakeLock.acquire(10000);
        }
    }

    /**
     * Sends the detected cards plus the reader ID under "mode" to JavaScript as AUTH_DETECTED,
     * then hands the same list and reader ID to ArcBlue.authenticate.
     */
    @Override
    public void onAuthenticationEventDetected(List<Vcard> list, int readerID) {
        Log.d("STID::LOG", "onAuthenticationEventDetected" + readerID + list);
        WritableMap  readerMap = createVcardWritableMap(list);
        readerMap.putInt("mode",readerID);
        sendEvent(StidEventStatus.AUTH_DETECTED, readerMap);
        aBlue.authenticate(list,readerID);
    }

    /**
     * Removes only the download listener; the authentication listener stays registered, and
     * onResume registers both again.
     */
    public void onPause() {
        if (aBlue != null) {
            aBlue.removeOnVcardDownloadedListener(this);
        }
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // An empty result means the request was interrupted, so nothing proceeds.
        if (grantResults.length==0){
            return;
        }
        // When NFC is already enabled on an existing instance, setup proceeds whatever the request
        // code or the answer.
        if (aBlue != null && aBlue.isNfcEnabled())
            proceedAfterPermissionsGranted();
        if (requestCode == PERMISSIONS_REQUEST_ANDROID_11 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            proceedAfterPermissionsGranted();
        }
        if (requestCode == PERMISSIONS_REQUEST_ANDROID_12 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            proceedAfterPermissionsGranted();
        }
    }

    /**
     * Restarts the NFC feature, or the scan, so reading starts fresh after the app returns. It
     * also registers the listeners again after onPause removed one, and pushes a fresh list.
     */
    public void onResume() {
        Log.d("STID::LOG","onResume");

        if (aBlue != null) {
            if (isNFC) {
                if (aBlue.isNfcEnabled()) {
                    aBlue.turnNfcFeatureOff();
                    aBlue.turnNfcFeatureOn();
                }
            } else {
                aBlue.stopScan();
                aBlue.startScan();
            }
            aBlue.setOnVcardDownloadedListener(this);
            aBlue.setOnAuthenticationEventListener(this);
        }
        refreshListData();

        hasIntentData = false;
    }

    @Override
    public void onUUIDReceived(int code, String verificationMessage, String uuid, boolean onlineMode, String server) {
        Log.d("STID::LOG", "onUUIDReceived" + code + verificationMessage + uuid + server);
    }

    /**
     * Reuses the INIT_END status; unlike the event sent at setup, this one carries statusCode and
     * statusMessage.
     */
    @Override
    public void onVCardVerificationEnded(int returnCode) {

        Log.d("STID::LOG", "On verification ended" + returnCode);
        WritableMap map = Arguments.createMap();
        map.putInt("statusCode", returnCode);
        map.putString("statusMessage",this.reportOnlineStatus(returnCode));
        sendEvent(StidEventStatus.INIT_END, map);
    }

    @Override
    public void onVcardDownloadEnd(int returnCode) {
        Log.d("STID::LOG", "VCARD DOWNLOAD ENDED" + returnCode);
        WritableMap map = Arguments.createMap();
        map.putInt("statusCode", returnCode);
        map.putString("statusMessage",this.reportOnlineStatus(returnCode));
        // The end event goes out before the list refresh, so JavaScript sees the download result
        // before the UPDATE_V_LIST that includes the new card.
        sendEvent(StidEventStatus.DOWNLOAD_VCARD_END, map);
        refreshListData();
        aBlue.forceRunRevoke();
    }

    @Override
    public void onVcardDownloadStart() {
        Log.d("STID::LOG", "VCARD DOWNLOAD STARTED");
        sendEvent(StidEventStatus.DOWNLOAD_VCARD_START, null);
    }

    @Override
    public void onVcardVerificationStart() {
        Log.d("STID::LOG", "onVcardVerificationStart");
    }

    @Override
    public void onVcardsRevoked() {
        // Revocation can remove cards, so the list is sent to JavaScript again.
        Log.d("STID::LOG", "onVcardsRevoked");
        refreshListData();
    }

    @ReactMethod
    public void refreshList() {
        refreshListData();
    }

    /**
     * Does nothing before initialisation, so early refresh calls from JavaScript are ignored.
     */
    public void refreshListData() {
        if (aBlue != null && PermissionGranted) {
            updateListOfVcards();
        }
    }

    /**
     * Maps ArcBlue return codes to status strings, and some codes share a string. For example 3
     * and 19 both give STID_DL_KEY_MISMATCH, and any unlisted code such as 5 falls back to
     * STID_DL_UNKNOWN_ERROR_OCCURED.
     */
    public String reportOnlineStatus(int returnCode) {
        String status = "STID_DL_UNKNOWN_ERROR_OCCURED";
        switch (returnCode) {
            case 0:
                status = "STID_SUCCESSFUL";
                break;
            case -1:
                status = "STID_DL_SUCCESS";
                break;
            case 1:
                status = "STID_DL_BAD_UUID";
                break;
            case 3:
            case 19:
                status = "STID_DL_KEY_MISMATCH";
                break;
            case 2:
            case 20:
                status = "STID_DL_LINK_EXPIRED";
                break;
            case 4:
            case 7:
                status = "STID_DL_BAD_JSON";
                break;
            case 11:
            case 14:
                status = "STID_DL_SERVER_SIDE_ERROR";
                break;
            case 21:
                status = "STID_DL_VERSION_MISMATCH";
                break;
            case 6:
                status = "STID_DL_MISMATCH_TYPE";
                break;
            case -2:
                status = "STID_DL_UPGRADE_SUCCESS";
                break;
            case 15:
                status = "STID_DL_UPDATE_FAILURE";
                break;
            case 8:
                status = "STID_DL_INSUFFICIENT_CREDITS";
                break;
        }
        return status;
    }

    public void sendEvent(StidEventStatus status, WritableMap message) {
        // Events are dropped while no JavaScript instance is running, so none are queued for
        // later.
        if (!rContext.hasActiveCatalystInstance()) {
            return;
        }
        // The payload is {data, status}, where status is the enum's code and data may be null, as
        // it is for INIT_END after setup and for DOWNLOAD_VCARD_START.
        WritableMap params = Arguments.createMap();
        params.putMap("data",message);
        params.putInt("status",status.code);
        rContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("STiDEvents", params);
    }

    @ReactMethod
    public void startScan() {
        // Outside NFC mode the scan is started; in NFC mode it turns NFC on if off, otherwise
        // starts a scan.
        if (isNFC) {
            if (!aBlue.isNfcEnabled()) {
                aBlue.turnNfcFeatureOn();
            }
            else
                aBlue.startScan();
        }
        else
            aBlue.startScan();
    }

    @ReactMethod
    public void stopScan() {
        // In NFC mode this only turns the feature off when it is on, and never calls stopScan;
        // scan mode always calls stopScan.
        if (isNFC) {
            if (aBlue.isNfcEnabled()) {
                aBlue.turnNfcFeatureOff();
            }
        }
        else
            aBlue.stopScan();
    }
}

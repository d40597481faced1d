package com.evrivo.developmentkit;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.nfc.NfcAdapter;

import com.orange.AppSettings;
import com.orange.CardDatabase;
import com.orange.CardTransferSession;
import com.orange.DeviceKeyTask;
import com.orange.FileNameGenerator;
import com.orange.GenThreadListener;
import com.orange.InstallTimeStore;
import com.orange.KeyFileGenerator;
import com.orange.SecretFileWriter;
import com.orange.ServiceRequester;
import com.orange.SessionStore;
import com.orange.TaskRunnable2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The card SDK's entry point, one per process: it prepares the key blocks and the encrypted card
 * database, keeps the listeners of downloads and authentications, turns the NFC answer and the BLE
 * scan on and off, downloads cards from a card server and starts the revoke pass.
 */
public final class ArcBlue implements GenThreadListener {
    /** Id of the one-off run of UpdationJobService that forceRunRevoke asks for. */
    public static final int REVOKE_JOB_ID = 12;

    public static ArcBlue instance;
    /** Cleared for a few seconds after an NFC authentication, during which readers are not answered. */
    public static boolean sdkEnabled = true;
    /** Set once the key blocks exist, so NFC readers are answered without the foreground service. */
    public static boolean readyFlag;
    /** Set while UpdationJobService runs an update. */
    public static boolean isUpdating;

    /** The configuration key that configuration readers (command 39) are answered with. */
    public static final Config config = new Config();

    public static final class Config {
        public byte[] key = new byte[16];
    }

    public final Context appContext;
    public final Context context;
    public final Controller cardController = new Controller();
    public CardDatabase cardManager;
    public BleCardScanner scanner;
    public boolean discovering;
    public boolean authenticating;
    public int generatedBlocks;

    /** The state of the NFC answer: NFCService answers readers only while settings.enabled is set. */
    public static final class Controller {
        public final Settings settings = new Settings();
    }

    public static final class Settings {
        public boolean enabled;
    }

    public ArcBlue(Context context) {
        this.appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.context = this.appContext;
        this.cardController.settings.enabled = InstallTimeStore.prefs(this.appContext).getBoolean(InstallTimeStore.KEY_NFC_ENABLED, false);
    }

    public static synchronized ArcBlue getInstance(Context context) {
        if (instance == null) {
            instance = new ArcBlue(context);
        }
        return instance;
    }

    /**
     * Writes the key blocks on first use (the key file, the secret file and the preference block
     * that KeyState reads back), then opens the card database and allows the update job.
     */
    public void activate() {
        KeyFileGenerator.appContext = appContext;
        KeyFileGenerator.listener = this;
        SecretFileWriter.context = appContext;
        SecretFileWriter.arcBlue = this;
        DeviceKeyTask.context = appContext;
        DeviceKeyTask.listener = this;
        if (!new File(appContext.getFilesDir(), FileNameGenerator.generate()).exists()) {
            new KeyFileGenerator().run();
            new SecretFileWriter().run();
            new DeviceKeyTask().run();
        }
        readyFlag = true;
        config.key = AppSettings.getKeyMaterial(appContext);
        InstallTimeStore.prefs(appContext).edit().putBoolean(InstallTimeStore.enabledKey, true).apply();
        cardManager = CardDatabase.getInstance(appContext);
        sdkEnabled = true;
    }

    @Override
    public void onGenThreadCompleted(int code) {
        generatedBlocks++;
    }

    public CardDatabase getCardManager() {
        if (cardManager == null) {
            cardManager = CardDatabase.getInstance(appContext);
        }
        return cardManager;
    }

    public boolean isDiscovering() {
        return discovering;
    }

    public boolean isAuthenticating() {
        return authenticating;
    }

    public void setOnVcardDownloadedListener(OnVcardOnlineEvent listener) {
        if (SessionStore.vcardListeners == null) {
            SessionStore.vcardListeners = new ArrayList();
        }
        if (!SessionStore.vcardListeners.contains(listener)) {
            SessionStore.vcardListeners.add(listener);
        }
    }

    public void removeOnVcardDownloadedListener(OnVcardOnlineEvent listener) {
        if (SessionStore.vcardListeners != null) {
            SessionStore.vcardListeners.remove(listener);
        }
    }

    public void setOnAuthenticationEventListener(OnAuthenticationEvent listener) {
        if (InstallTimeStore.authenticationListeners == null) {
            InstallTimeStore.authenticationListeners = new ArrayList<>();
        }
        if (!InstallTimeStore.authenticationListeners.contains(listener)) {
            InstallTimeStore.authenticationListeners.add(listener);
        }
    }

    public void startForegroundService(Context context) {
        context.startForegroundService(new Intent(context, TaptapService.class));
    }

    /** The stored cards, as copies; null when there are none. */
    public List<Vcard> getVcardList() {
        return getCardManager().getCardsCopy(true);
    }

    public boolean isNfcEnabled() {
        return cardController.settings.enabled;
    }

    public void turnNfcFeatureOn() {
        setNfcFeature(true);
    }

    public void turnNfcFeatureOff() {
        setNfcFeature(false);
    }

    void setNfcFeature(boolean on) {
        cardController.settings.enabled = on && NfcAdapter.getDefaultAdapter(appContext) != null;
        InstallTimeStore.prefs(appContext).edit().putBoolean(InstallTimeStore.KEY_NFC_ENABLED, cardController.settings.enabled).apply();
    }

    /** The BLE scan for readers; ready cards are offered to the authentication listeners. */
    public void startScan() {
        setScan(true);
        getScanner().startScan();
    }

    public void stopScan() {
        setScan(false);
        getScanner().stopScan();
    }

    public BleCardScanner getScanner() {
        if (scanner == null) {
            scanner = new BleCardScanner(appContext, this);
        }
        return scanner;
    }

    void setScan(boolean on) {
        InstallTimeStore.bleScanState = on ? 1 : 0;
        InstallTimeStore.prefs(appContext).edit().putBoolean(InstallTimeStore.KEY_BLE_SCAN, on).apply();
    }

    /** Presents the ready cards to the reader found in the given way (2 range, 3 BLE activation, 4 tap). */
    public void authenticate(List list, int readerId) {
        getScanner().verifyVisitorCards(readerId, list, false);
    }

    /**
     * Downloads the card of uuid from server: the listeners hear onVcardDownloadStart now and
     * onVcardDownloadEnd with the result code when the exchange is over.
     */
    public void downloadVcard(String uuid, String server, int mode) {
        SessionStore.notifyDownloadStart(appContext);
        CardTransferSession session = new CardTransferSession(appContext, mode, uuid, server);
        new ServiceRequester(session, appContext, server, 0);
        new TaskRunnable2(session, 15).run();
    }

    /**
     * Asks for a run of UpdationJobService now: for each card server it reports the cards it holds
     * and removes those the server revoked, then tells the listeners onVcardsRevoked.
     */
    public void forceRunRevoke() {
        JobScheduler scheduler = (JobScheduler) appContext.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        scheduler.schedule(new JobInfo.Builder(REVOKE_JOB_ID, new ComponentName(appContext, UpdationJobService.class))
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY).build());
    }

    /** Stops every way this process answers readers, as after a failed integrity check. */
    public static void shutdown(Context context) {
        sdkEnabled = false;
        if (instance != null) {
            instance.turnNfcFeatureOff();
            instance.stopScan();
        }
    }
}

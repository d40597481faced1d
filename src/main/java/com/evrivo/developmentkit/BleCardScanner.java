/*
 * Scans for Bluetooth LE readers, keeps a list of the readers it has seen and, when the scan state
 * allows, picks one reader and the credentials that match it. It then prepares the shared
 * ReaderSession for a card exchange. Scan results reach handleAdvertisement, which checks the
 * advertisement's records and passes accepted ones to onDeviceFound. That method refreshes or
 * appends a ReaderLink, re-sorts the list and runs up to three selection passes, each with its own
 * range rules. verifyVisitorCards then filters visitor credentials by server-time freshness and
 * builds the session key and protocol state. Flags such as busy, resultPending, selectedCard and
 * lastSelectedId are shared between these steps and the ReaderSession, and both toast helpers show
 * at most one message every two seconds.
 */
package com.evrivo.developmentkit;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.os.Handler;
import android.os.ParcelUuid;
import android.os.Vibrator;
import android.widget.Toast;

import com.android.volley.toolbox.StringRequest;
import com.orange.AdStructure;
import com.orange.AdvertisementParser;
import com.orange.AppSettings;
import com.orange.BleScanCallback;
import com.orange.BleScanRunnable;
import com.orange.CardComparator;
import com.orange.CardDatabase;
import com.orange.InstallTimeStore;
import com.orange.KeyProvider;
import com.orange.ProtocolState;
import com.orange.ReaderLink;
import com.orange.ReaderSession;
import com.orange.ReaderStateRunnable;
import com.orange.ServerTimeErrorListener;
import com.orange.VisitorListListener;
import com.orange.VolleyQueue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class BleCardScanner {
    public static BleCardScanner sharedInstance = null;
    /**
     * Two-byte value that a type-3 advertisement record must equal exactly for the advertiser to
     * be accepted.
     */
    public static final byte[] FILTER_PATTERN = new byte[] {0x01, 0x53};
    public final Context context;
    public BluetoothAdapter bluetoothAdapter;
    public Handler mainHandler;
    public BluetoothLeScanner leScanner;
    /**
     * Filled by initBluetooth with a single device-name and service-UUID filter and handed to
     * every startScan call.
     */
    public ArrayList scanFilters;
    /**
     * One ReaderLink per device address, because onDeviceFound matches by address before
     * appending; re-sorted with CardComparator before each selection.
     */
    public final ArrayList cards;
    public final ArcBlue arcBlue;
    /**
     * Set only after the platform scan is started and cleared by stopScan; startScan returns early
     * while it is true, so a scan is never started twice.
     */
    public volatile boolean scanning;
    public volatile boolean resultPending;
    public final ReaderSession controller;
    /**
     * Reader chosen by the latest selection pass, or null; each pass clears it first, and
     * verifyVisitorCards returns -1 while it is null.
     */
    public ReaderLink selectedCard;
    public volatile Object lock;
    /**
     * Id of the reader the last session was started for; selecting the same id again yields code
     * 10 unless the session is still reading.
     */
    public volatile String lastSelectedId;
    /**
     * Set while a selection pass runs and cleared on every failing exit, so an aborted selection
     * never leaves it stuck true.
     */
    public volatile boolean busy;
    /**
     * Separate timestamps give showErrorToast and notifyResult independent two-second throttles.
     */
    public long lastToastTime;
    public long lastRevokeToastTime;
    public Handler handler;
    public final BleScanCallback scanCallback;
    /**
     * Kind 1 is posted by scheduleRestart and kind 2 is posted 30 s after construction; both are
     * cancelled before being re-posted.
     */
    public final BleScanRunnable scanRestartTask;
    public final BleScanRunnable startScanTask;
    /**
     * Passed to ScanSettings.setScanMode; 1 is the platform's balanced scan mode.
     */
    public int scanMode;

    public BleCardScanner(Context context, ArcBlue arcBlue) {
        this.lock = new Object();
        this.busy = false;
        this.lastToastTime = 0L;
        this.lastRevokeToastTime = 0L;
        this.scanning = false;
        this.resultPending = false;
        this.cards = new ArrayList();
        this.scanCallback = new BleScanCallback(this);
        this.scanRestartTask = new BleScanRunnable(this, 1);
        this.startScanTask = new BleScanRunnable(this, 2);
        this.scanMode = 1;
        this.context = context;
        this.arcBlue = arcBlue;
        CardDatabase cardManager = arcBlue.getCardManager();
        // The first scanner creates the shared ReaderSession and later scanners reuse it, so its
        // flags outlive any single scanner.
        if (ReaderSession.instance == null) {
            ReaderSession.instance = new ReaderSession(context, arcBlue, this, cardManager);
        }
        this.controller = ReaderSession.instance;
        // Adapter, scanner and filters must exist before startScan runs further down.
        this.initBluetooth();

        if (this.mainHandler == null) {
            this.mainHandler = new Handler(context.getMainLooper());
        }

        if (this.scanMode != 1) {
            this.scanMode = 1;
            if (this.scanning) {
                this.stopScan();
                this.startScan();
            }
        }
        // Removing any queued copy first keeps exactly one delayed start pending.
        try { this.mainHandler.removeCallbacks(this.startScanTask); } catch (Exception ex) { ex.printStackTrace(); }
        this.mainHandler.postDelayed(this.startScanTask, 30000L);

        // The BLE scan setting is read from the preferences once and cached
        if (InstallTimeStore.bleScanState == -1) {
            String prefsName = InstallTimeStore.PREFS_NAME;
            InstallTimeStore.bleScanState = arcBlue.context.getSharedPreferences(prefsName, 0).getBoolean(InstallTimeStore.KEY_BLE_SCAN, false) ? 1 : 0;
        }
        // startScan checks the same cached flag again, along with the adapter and key
        // preconditions.
        if (InstallTimeStore.bleScanState == 1) {
            this.startScan();
        }
    }

    /**
     * Parses the raw payload into AD records. Type 255 (manufacturer-specific data) must be 12
     * bytes long with a fixed two-byte prefix, and type 3 (complete 16-bit service UUID list) must
     * equal FILTER_PATTERN. Any record that fails rejects the whole advertisement, not just that
     * record. Only advertisements carrying both record types reach onDeviceFound, in whatever
     * order they appear.
     */
    public static void handleAdvertisement(BleCardScanner scanner, BluetoothDevice device, int rssi, byte[] payload) {
        try {
            boolean hasManufacturerData = false;
            boolean hasServiceUuid = false;
            byte[] serviceData = null;

            for (Object obj : AdvertisementParser.parser.parse(payload)) {
                AdStructure structure = (AdStructure) obj;
                int type = structure.type;
                byte[] data = structure.data;

                if (type == 255) {
                    if (data == null || data.length != 12) {
                        return;
                    }
                    int byte0 = data[0] & 0xFF;
                    int byte1 = data[1] & 0xFF;
                    if (byte0 != 188 || byte1 != 81) {
                        return;
                    }

                    // The bytes after the two-byte prefix, cut by Util.copyRange, become the
                    // reader data; a later type-255 record would overwrite it.
                    serviceData = Util.copyRange(data, 2, 10);
                    hasManufacturerData = true;
                } else if (type == 3) {
                    if (!Util.arraysEqual(data, BleCardScanner.FILTER_PATTERN)) {
                        return;
                    }
                    hasServiceUuid = true;
                }
            }

            if (hasManufacturerData && hasServiceUuid) {
                scanner.onDeviceFound(device, rssi, serviceData);
            }
        } catch (Exception ex) {
            // malformed advertisements are ignored
        }
    }


    /**
     * Returns -1 when no reader is selected and 85 when a server-time request was queued. It
     * returns 81 to 84 when visitor credentials block the attempt, and 5 once the session has been
     * primed. Every failing path resets notified, busy and resultPending so the next scan result
     * can select again.
     */
    public final int verifyVisitorCards(int secondLastByte, List cardList, boolean isVisitorCard) {
        if (this.selectedCard == null) {
            this.controller.notified = false;
            this.busy = false;
            this.resultPending = true;
            return -1;
        }
        // Only the first call for an attempt checks the server time; isVisitorCard true skips
        // straight to the local freshness check.
        if (!isVisitorCard) {
            boolean hasVisitorCard = false;
            for (Object obj : cardList) {
                Vcard vcard = (Vcard) obj;
                if (vcard != null && vcard.isVisitor() && vcard.getState() == 0) {
                    hasVisitorCard = true;
                    break;
                }
            }

            // Visitor cards in state 0 are first checked against the server time
            if (hasVisitorCard && Util.isNetworkConnected(this.context)) {
                Context context = this.context;
                VolleyQueue queue;
                // Lazily creates the process-wide Volley queue under the class lock so concurrent
                // callers share one instance.
                synchronized (VolleyQueue.class) {
                    if (VolleyQueue.instance == null) {
                        VolleyQueue.instance = new VolleyQueue(context, 0);
                    }
                    queue = VolleyQueue.instance;
                }
                // Method 0 is a Volley GET.
                queue.getQueue().add(new StringRequest(0, InstallTimeStore.timeServerUrl(context),
                        new VisitorListListener(secondLastByte, this, cardList),
                        new ServerTimeErrorListener(secondLastByte, this, cardList)));
                return 85;
            }
        }

        boolean hasVisitor = false;
        for (Object obj : cardList) {
            Vcard vcard = (Vcard) obj;
            if (vcard != null && vcard.isVisitor()) {
                hasVisitor = true;
                break;
            }
        }

        // Visitors are treated as expired when the stored revoke flag is set. They are also
        // expired when no job 380 is pending and the stored server time is more than 3,600,000 ms
        // (one hour) older than now. A missing server time falls back to the epoch default and so
        // always counts as expired.
        if (hasVisitor) {
            Context context = this.context;
            boolean revoked = context.getSharedPreferences(InstallTimeStore.PREFS_NAME, 0).getBoolean(InstallTimeStore.VISITOR_JOB_FLAG, false);
            int result = 81;
            boolean expired;
            if (!revoked) {
                if (!Util.isJobPending(context, 380)) {
                    String now = Util.currentUtcTimestamp();
                    // substring(0, 23) keeps the date, the time and three fractional digits and
                    // drops the remaining digits and the Z; +0000 then makes the zone explicit for
                    // the difference calculation.
                    expired = Util.getTimeDifferenceInMillis(context.getSharedPreferences(InstallTimeStore.PREFS_NAME, 0)
                            .getString(InstallTimeStore.KEY_SERVER_TIME, "1970-01-01T00:00:00.0000000Z").substring(0, 23) + "+0000", now) > 3600000L;
                } else {
                    expired = false;
                }
            } else {
                expired = true;
            }

            if (expired) {
                // Iterating a copy lets cardList be modified without a
                // ConcurrentModificationException.
                Iterator iterator = new ArrayList(cardList).iterator();
                while (iterator.hasNext()) {
                    Object obj = iterator.next();
                    Vcard vcard2;
                    if (obj != null && (vcard2 = (Vcard) obj).isVisitor()) {
                        cardList.remove(vcard2);
                    }
                }
                // If only visitors were present nothing is left, so the attempt ends with code 81.
                // Otherwise result 5 lets the remaining non-visitor credentials continue.
                if (cardList.isEmpty()) {
                    this.notifyResult(secondLastByte, 81);
                    this.controller.notified = false;
                    this.resultPending = true;
                    this.busy = false;
                } else {
                    result = 5;
                }
            } else {
                // On the fresh path only visitors still in state 0 are dropped, and count records
                // how many.
                Iterator iterator = new ArrayList(cardList).iterator();
                Object obj;
                Vcard vcard4;
                int count = 0;
                while (true) {
                    if (!iterator.hasNext()) {
                        break;
                    }
                    obj = iterator.next();
                    if (obj != null && (vcard4 = (Vcard) obj).isVisitor() && vcard4.getState() == 0) {
                        cardList.remove(obj);
                        count++;
                    }
                }
                // An empty list picks its message by cause. No network gives 84, more than one
                // dropped visitor gives 83 and exactly one gives 82; for example, two state-0
                // visitors with the network up give count 2 and code 83.
                if (cardList.isEmpty()) {
                    if (!Util.isNetworkConnected(this.context)) {
                        result = 84;
                        this.notifyResult(secondLastByte, 84);
                        this.controller.notified = false;
                        this.resultPending = true;
                        this.busy = false;
                    } else if (count > 1) {
                        result = 83;
                        this.notifyResult(secondLastByte, 83);
                        this.controller.notified = false;
                        this.resultPending = true;
                        this.busy = false;
                    } else {
                        result = 82;
                        this.notifyResult(secondLastByte, 82);
                        this.controller.notified = false;
                        this.resultPending = true;
                        this.busy = false;
                    }
                } else {
                    result = 5;
                }
            }
            // Only result 5 falls through to start the session; every other code has already been
            // reported.
            if (result != 5) {
                return result;
            }
        }

        // Vibrates for 80 ms unless secondLastByte is 5 or 1, and only when the VIBRATE permission
        // check returns 0 (granted).
        if (secondLastByte != 5 && secondLastByte != 1) {
            Context context = this.context;
            boolean hasReadyCard = context.checkCallingOrSelfPermission("android.permission.VIBRATE") == 0;
            if (hasReadyCard) {
                Vibrator vibrator = (Vibrator) context.getSystemService("vibrator");
                if (vibrator != null && vibrator.hasVibrator()) {
                    vibrator.vibrate(80L);
                }
            }
        }

        // Marks the session busy, schedules its command timeout 10 s out, sets retries to 99 and
        // clears reading and writing before the new exchange.
        ReaderSession controller = this.controller;
        ReaderSession.busy = true;
        controller.commandHandler.postDelayed(controller.commandTask, 10000L);
        controller.retries = 99;
        controller.reading = false;
        controller.writing = false;

        // A fresh ProtocolState carries command 64 and the filtered credential list, so removed
        // visitors are never sent.
        this.controller.cardSettings = new ProtocolState(0);
        ReaderSession bleCardConnection2 = this.controller;
        ProtocolState cardSettings = bleCardConnection2.cardSettings;
        cardSettings.command = 64;
        cardSettings.vcards = cardList;
        if (bleCardConnection2.callback == null) {
            bleCardConnection2.callback = this.arcBlue.getCardManager();
        }
        this.arcBlue.getCardManager().loadKey(true);

        Context context2 = this.context;
        // Builds a 16-byte key of random bytes.
        byte[] sessionKey = new byte[16];
        for (int i = 0; i < 16; i++) {
            sessionKey[i] = Util.randomByte();
        }
        sessionKey = Arrays.copyOf(sessionKey, 16);

        // The device key is masked into the session key from byte 8 on
        byte[] deviceKey = KeyProvider.getDeviceKey(context2);
        // Bytes from index 8 on are XORed with a byte stream seeded by sessionKey[0], where each
        // step is k = (k * 137 + 187) mod 256. For a seed of 0 the stream starts 187, 206. The
        // device key must be at most 8 bytes, or the write past index 15 throws.
        byte k = sessionKey[0];
        for (int i = 0; i < deviceKey.length; i++) {
            k = (byte) ((k * 137 + 187) % 256);
            sessionKey[i + 8] = (byte) (deviceKey[i] ^ k);
        }
        // Published globally, where the protocol code picks it up.
        AppSettings.sessionKey = sessionKey;

        ReaderSession bleCardConnection4 = this.controller;
        // cardState and cardSettings.reader both point to the reader chosen by onDeviceFound.
        ReaderLink reader = bleCardConnection4.cardState = this.selectedCard;
        bleCardConnection4.cardSettings.reader = reader;

        System.currentTimeMillis();
        Handler handler = new Handler(this.context.getMainLooper());
        // The main-thread task of kind 0 takes over from here; busy is cleared because selection
        // is finished.
        handler.post(new BleScanRunnable(this, 0));
        this.busy = false;
        return 5;
    }


    /**
     * Only codes 50 and 79 produce a toast; other codes, such as 6, 1 and 10, are dropped
     * silently. The two-second throttle window restarts only when a toast is actually shown.
     */
    public final void showErrorToast(int code) {
        if (System.currentTimeMillis() < this.lastToastTime + 2000L) {
            return;
        }

        Context context = this.context;
        if (code == 50) {
            Toast.makeText(context, context.getResources().getString(R.string.toast_contact_NoSiteCode), Toast.LENGTH_SHORT).show();
            this.lastToastTime = System.currentTimeMillis();
        } else if (code == 79) {
            Toast.makeText(context, context.getResources().getString(R.string.toast_phone_not_secured), Toast.LENGTH_SHORT).show();
            this.lastToastTime = System.currentTimeMillis();
        }
    }

    /**
     * Looks up the reader by device address. A known reader is refreshed and may trigger
     * selection. An unknown reader is appended and only gets a state update, so selection never
     * runs on its first sighting.
     */
    public final void onDeviceFound(BluetoothDevice device, int rssi, byte[] data) {
        for (int i = 0; i < this.cards.size(); i++) {
            if (!((ReaderLink) this.cards.get(i)).device.getAddress().equals(device.getAddress())) {
                continue;
            }

            ReaderLink existing = (ReaderLink) this.cards.get(i);
            // Readings outside -99 to -3 dBm leave the stored data alone but still fall through to
            // the state update and selection below.
            if (rssi >= -99 && rssi <= -3) {
                existing.markSeen();
                existing.device = device;
                existing.parseData(data);
                if (rssi <= -3 && rssi >= -99) {
                    // Keep at most the last six RSSI values
                    if (existing.rssiHistory.size() < 6) {
                        existing.rssiHistory.add(Integer.valueOf(rssi));
                    } else {
                        existing.forced = false;
                        existing.rssiHistory.remove(0);
                        existing.rssiHistory.add(Integer.valueOf(rssi));
                    }
                }
                existing.rawData = data;
            }
            Context context = this.context;
            ReaderLink card = (ReaderLink) this.cards.get(i);
            // State updates run on the main thread after a 1 ms delay; kind 2 marks a refresh and
            // kind 1, below, a new reader.
            new Handler(context.getMainLooper()).postDelayed(new ReaderStateRunnable(card, 2), 1L);
            // Selection only runs for state 0, meaning the scan is running, readers exist, no
            // notification or disconnect is in progress, a write is under way with the SDK enabled
            // and no security check is running.
            int scanState = this.getScanState();
            if (scanState == 77) {
                if (this.cards != null && this.cards.size() != 0) {
                    Collections.sort(this.cards, new CardComparator(this, 9));
                }
            } else if (scanState == 0) {
                if (this.cards != null && this.cards.size() != 0) {
                    Collections.sort(this.cards, new CardComparator(this, 9));
                }

                this.busy = true;
                this.selectedCard = null;

                ArrayList matchingCards = null;
                // Pass 1 uses the normal unlock range and skips readers that the NFC path will
                // serve.
                for (ReaderLink card2 : (ArrayList<ReaderLink>) this.cards) {
                    if (!card2.isAvailable()) {
                        continue;
                    }

                    // Readers that will be served over NFC are skipped here
                    boolean useNfc = false;
                    // NFC takes over only for protocolType below 2, with the preference on
                    // (default true) and the NFC adapter enabled. The protocol/version pair must
                    // also be 2 with at least 9, 3 with at least 5, or 4 with at least 12.
                    if (card2.protocolType < 2) {
                        Context cardContext = card2.context;
                        if (cardContext.getSharedPreferences(InstallTimeStore.PREFS_NAME, 0).getBoolean(InstallTimeStore.KEY_NFC_PREFERRED, true)) {
                            NfcManager nfcManager = (NfcManager) cardContext.getSystemService("nfc");
                            NfcAdapter nfcAdapter;
                            if (nfcManager != null) {
                                nfcAdapter = nfcManager.getDefaultAdapter();
                            } else {
                                nfcAdapter = null;
                            }
                            useNfc = nfcAdapter != null && nfcAdapter.isEnabled()
                                    && (card2.getProtocol() == 2 && card2.version >= 9
                                    || card2.getProtocol() == 3 && card2.version >= 5
                                    || card2.getProtocol() == 4 && card2.version >= 12);
                        }
                    }

                    boolean isValid = false;
                    if (!useNfc) {
                        byte version = card2.version;
                        Context scanContext = this.context;
                        // From version 8 on, protocolType is passed directly as the required-level
                        // argument. Older readers map bit 0 of protocolType to level 0 or level 3.
                        if (version >= 8) {
                            isValid = card2.isPresent() && card2.hasMatchingSite
                                    && card2.getSignalLevel(scanContext) >= card2.getRequiredLevel(card2.protocolType, card2.getRangeOption());
                        } else {
                            byte protocolBit;
                            if (version != 8) {
                                protocolBit = Util.isBitSet(card2.protocolType, 0) ? (byte) 1 : (byte) 0;
                            } else {
                                protocolBit = card2.protocolType;
                            }
                            if (protocolBit == 0) {
                                isValid = card2.isPresent() && card2.hasMatchingSite
                                        && card2.getSignalLevel(scanContext) >= card2.getRequiredLevel(0, card2.getRangeOption());
                            } else {
                                isValid = card2.isPresent() && card2.hasMatchingSite
                                        && card2.getSignalLevel(scanContext) >= card2.getRequiredLevel(3, card2.getRangeOption());
                            }
                        }
                    }

                    // The first valid reader with matching credentials wins. A valid reader
                    // without matches stays in selectedCard while the loop goes on, which later
                    // yields code 50 instead of 6.
                    if (isValid) {
                        this.selectedCard = card2;
                        matchingCards = this.arcBlue.getCardManager().findCardsFor(card2, false);
                        if (matchingCards != null && matchingCards.size() > 0) {
                            this.selectedCard = card2.clone();
                            break;
                        }
                    }
                }

                // Codes are tested in order: 6 no reader, 1 below the unlock threshold, 10 same
                // reader as last time, 5 success, 50 no credentials.
                int code;
                if (this.selectedCard == null) {
                    busy = false;
                    code = 6;
                } else if (!this.meetsUnlockThreshold()) {
                    busy = false;
                    code = 1;
                } else if (this.selectedCard.getId().equals(this.lastSelectedId) && !this.controller.reading) {
                    busy = false;
                    code = 10;
                } else if (matchingCards != null && matchingCards.size() != 0) {
                    this.lastSelectedId = this.selectedCard.getId();
                    ReaderSession controller = this.controller;
                    ReaderSession.active = true;
                    controller.notified = true;
                    this.resultPending = false;
                    InstallTimeStore.storeReadyCards(this.context, matchingCards, 2);
                    code = 5;
                } else {
                    busy = false;
                    code = 50;
                }
                // Success stops here; any other code shows its toast and retries with the next
                // pass.
                if (code == 5 || code == 85) {
                    return;
                }
                showErrorToast(code);
                busy = true;
                this.selectedCard = null;
                ArrayList matchingCards2 = null;

                for (ReaderLink card2 : (ArrayList<ReaderLink>) this.cards) {
                    if (!card2.isAvailable()) {
                        continue;
                    }
                    boolean isValid = false;

                    // Pass 2 needs a paired card present and the BLE-ready flag.
                    // minBleActivationRadius 0 to 4 maps to 100, 200, 300, 400 or 500, and any
                    // other value to 0; for example, radius 2 allows a distance of up to 300.
                    if (card2.isPresent() && card2.pairedCardPresent && card2.justBleReady) {
                        int distance = card2.getDistance(this.context);
                        byte radius = card2.minBleActivationRadius;
                        int maxDistance = radius != 0 ? radius != 1 ? radius != 2 ? radius != 3 ? radius != 4 ? 0 : 500 : 400 : 300 : 200 : 100;
                        isValid = distance <= maxDistance;
                    }

                    if (isValid) {
                        this.selectedCard = card2;
                        matchingCards2 = this.arcBlue.getCardManager().findCardsFor(card2, true);
                        if (matchingCards2 != null && matchingCards2.size() > 0) {
                            this.selectedCard = card2.clone();
                            break;
                        }
                    }
                }

                int code2;
                if (this.selectedCard == null) {
                    busy = false;
                    code2 = 6;
                } else if (!this.meetsUnlockThreshold()) {
                    busy = false;
                    code2 = 1;
                } else if (this.selectedCard.getId().equals(this.lastSelectedId) && !this.controller.reading) {
                    busy = false;
                    code2 = 10;
                } else if (matchingCards2 != null && matchingCards2.size() != 0) {
                    this.lastSelectedId = this.selectedCard.getId();
                    ReaderSession controller = this.controller;
                    ReaderSession.active = true;
                    controller.notified = true;
                    this.resultPending = false;
                    // The last argument tells which pass found the credentials: 2, 3 or 4.
                    InstallTimeStore.storeReadyCards(this.context, matchingCards2, 3);
                    code2 = 5;
                } else {
                    busy = false;
                    code2 = 50;
                }
                if (code2 == 5 || code2 == 85) {
                    return;
                }
                showErrorToast(code2);
                busy = true;
                this.selectedCard = null;
                ArrayList matchingCards3 = null;

                for (ReaderLink card2 : (ArrayList<ReaderLink>) this.cards) {
                    if (!card2.isAvailable()) {
                        continue;
                    }
                    boolean isValid = false;

                    // Pass 3 uses the card-tap setting. minEffectiveCardTap 0, 1 and 2 map to 300,
                    // 500 and 1000, and anything else to 0, so an unknown value only passes at
                    // distance 0 or less.
                    if (card2.isPresent() && card2.bleReady) {
                        int distance = card2.getDistance(card2.context);
                        byte tap = card2.minEffectiveCardTap;
                        int maxDistance = tap != 0 ? tap != 1 ? tap != 2 ? 0 : 1000 : 500 : 300;
                        isValid = distance <= maxDistance;
                    }

                    if (isValid) {
                        this.selectedCard = card2;
                        matchingCards3 = this.arcBlue.getCardManager().findCardsFor(card2, true);
                        if (matchingCards3 != null && matchingCards3.size() > 0) {
                            this.selectedCard = card2.clone();
                            break;
                        }
                    }
                }

                // The final pass reports its failure codes directly because no further pass
                // follows.
                if (this.selectedCard == null) {
                    busy = false;
                    showErrorToast(6);
                    return;
                }
                if (!this.meetsUnlockThreshold()) {
                    busy = false;
                    showErrorToast(1);
                    return;
                }
                if (this.selectedCard.getId().equals(this.lastSelectedId) && !this.controller.reading) {
                    busy = false;
                    showErrorToast(10);
                    return;
                }
                if (matchingCards3 == null || matchingCards3.size() == 0) {
                    busy = false;
                    showErrorToast(50);
                    return;
                }
                this.lastSelectedId = this.selectedCard.getId();
                ReaderSession controller = this.controller;
                ReaderSession.active = true;
                controller.notified = true;
                this.resultPending = false;
                InstallTimeStore.storeReadyCards(this.context, matchingCards3, 4);

                return;
            }
            return;
        }

        // A new reader is appended at the end, so the runnable below picks it up with get(size -
        // 1).
        this.cards.add(new ReaderLink(this.context, device, rssi, data, this.arcBlue));
        Context context = this.context;
        ArrayList readerLinks = this.cards;
        ReaderLink card = (ReaderLink) readerLinks.get(readerLinks.size() - 1);
        new Handler(context.getMainLooper()).postDelayed(new ReaderStateRunnable(card, 1), 1L);
    }

    /**
     * Each call cancels the pending restart and posts it again 3501 ms out, so repeated calls keep
     * pushing the restart back.
     */
    public final void scheduleRestart() {
        final BleScanRunnable restartTask = this.scanRestartTask;
        if (this.handler == null) {
            this.handler = new Handler(this.context.getMainLooper());
        }
        try { this.handler.removeCallbacks(restartTask); } catch (Exception ex) { ex.printStackTrace(); }
        this.handler.postDelayed(restartTask, 3501L);
    }

    /**
     * Returns a clone of the first available reader whose site code, as hex, equals the
     * credential's site code and that is either forced or in range. cardType -1 accepts the
     * reader's own card type. selectedCard is cleared but not set here.
     */
    public final ReaderLink findMatchingCard(Vcard vcard, byte cardType) {
        this.selectedCard = null;
        ArrayList readerLinks = this.cards;
        Iterator readerIt = readerLinks.iterator();
        while (readerIt.hasNext()) {
            Object obj = readerIt.next();
            if (!((ReaderLink) obj).isAvailable()) {
                continue;
            }
            if (!vcard.getSiteCode().equals("" + Util.bytesToHex(((ReaderLink) obj).siteCodeBytes))) {
                continue;
            }
            ReaderLink readerLink = (ReaderLink) obj;
            byte actualCardType = cardType == -1 ? readerLink.cardType : cardType;
            boolean inRange = false;
            if (readerLink.isPresent() && readerLink.readerActive && readerLink.cardType == actualCardType) {
                int distance = readerLink.getDistance(readerLink.context);
                byte radius = readerLink.maxReaderRadius;
                // maxReaderRadius 0 to 3 maps to 500, 1000, 2000 or 9999, and any other value to
                // 0.
                if (distance <= (radius != 0 ? radius != 1 ? radius != 2 ? radius != 3 ? 0 : 9999 : 2000 : 1000 : 500)) {
                    inRange = true;
                }
            }
            if ((inRange) || ((ReaderLink) obj).forced) {
                return ((ReaderLink) obj).clone();
            }
        }

        return null;
    }

    /**
     * Shows the visitor-related message for codes 81 to 84 and ignores other codes. When the
     * throttle window is still open the method returns before the status check, so
     * TaptapService._connected is then left unchanged.
     */
    public final void notifyResult(int status, int error) {
        if (System.currentTimeMillis() < this.lastRevokeToastTime + 2000L) {
            return;
        }
        Context context = this.context;
        if (error != 81) {
            if (error != 82) {
                if (error != 83) {
                    if (error == 84) {
                        String message = context.getResources().getString(R.string.toast_no_internet_visitor);
                        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
                        toast.show();
                        this.lastRevokeToastTime = System.currentTimeMillis();
                    }
                } else {
                    String message = context.getResources().getString(R.string.toast_cards_inactive);
                    Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
                    toast.show();
                    this.lastRevokeToastTime = System.currentTimeMillis();
                }
            } else {
                String message = context.getResources().getString(R.string.toast_card_inactive);
                Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
                toast.show();
                this.lastRevokeToastTime = System.currentTimeMillis();
            }
        } else {
            String message = context.getResources().getString(R.string.toast_revoke_defunct);
            Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
            toast.show();
            this.lastRevokeToastTime = System.currentTimeMillis();
        }
        // Status 5 clears the service's connected flag, even when the error code matched no
        // message.
        if (status == 5) {
            TaptapService._connected = false;
        }
    }

    /**
     * Does nothing unless KeyProvider reports the key usable, the adapter exists and is enabled,
     * the cached scan setting is on, a scanner can be obtained and no scan is already running.
     */
    public final void startScan() {
        if (!KeyProvider.isUsable(this.context)) {
            return;
        }
        boolean adapterAvailable = true;
        if (this.bluetoothAdapter != null) {
            adapterAvailable = !this.bluetoothAdapter.isEnabled();
        }
        // The flag is true when the adapter is missing or disabled, so both cases return here.
        if (adapterAvailable) {
            return;
        }
        ArcBlue arcBlue = this.arcBlue;
        if (InstallTimeStore.bleScanState == -1) {
            String prefsName = InstallTimeStore.PREFS_NAME;
            InstallTimeStore.bleScanState = arcBlue.context.getSharedPreferences(prefsName, 0).getBoolean(InstallTimeStore.KEY_BLE_SCAN, false) ? 1 : 0;
        }
        if (InstallTimeStore.bleScanState != 1) {
            return;
        }
        if (this.leScanner == null || this.bluetoothAdapter == null) {
            this.initBluetooth();
        }
        if (this.leScanner != null && this.bluetoothAdapter != null) {
            if (this.scanning) {
                return;
            }
            ScanSettings scanSettings = new ScanSettings.Builder().setScanMode(this.scanMode).build();
            this.leScanner.startScan(this.scanFilters, scanSettings, this.scanCallback);
            this.scanning = true;
            // resultPending set here lets the first selection result be reported.
            this.resultPending = true;
        }
    }

    /**
     * The flags are cleared first, so the scanner counts as stopped even when the platform stop
     * call is skipped or fails.
     */
    public final void stopScan() {
        this.scanning = false;
        this.resultPending = false;
        if (!KeyProvider.isUsable(this.context)) {
            return;
        }
        boolean adapterEnabled = this.bluetoothAdapter != null && this.bluetoothAdapter.isEnabled();
        if (!adapterEnabled) {
            return;
        }
        if (this.leScanner == null || this.bluetoothAdapter == null) {
            this.initBluetooth();
        }
        if (this.leScanner != null && this.bluetoothAdapter != null) {
            try {
                this.leScanner.stopScan(this.scanCallback);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Returns 12 when the adapter is off or no scan is running, 7 with no readers and 18 while the
     * session is disconnecting or has been notified. It returns 15 during a running security check
     * and 0 when writing with the SDK enabled, and 10 otherwise.
     */
    public final int getScanState() {
        if (!(this.bluetoothAdapter != null && this.bluetoothAdapter.isEnabled() && this.scanning)) {
            return 12;
        }

        if (this.cards.size() == 0) {
            return 7;
        }

        if (this.controller.disconnecting) {
            return 18;
        }

        if (this.controller.notified) {
            return 18;
        }

        if (this.controller.writing && ArcBlue.sdkEnabled) {
            TaptapService taptapService = TaptapService.getInstance();
            if (taptapService != null && taptapService._securityCheckCall != null && taptapService._securityCheckCall.checking) {
                return 15;
            }
            return 0;
        }

        return 10;
    }

    /**
     * Returns the credentials for the first available reader that is either forced or has a
     * present card within range while InstallTimeStore.featureEnabled is set, and stores a clone
     * of that reader in selectedCard. It returns null when none matches.
     */
    public final ArrayList findReadyCardList() {
        this.selectedCard = null;

        for (ReaderLink card : (ArrayList<ReaderLink>) cards) {
            boolean isValid = false;
            if (!card.isAvailable()) {
                continue;
            }
            if (card.isPresent() && card.cardPresent) {
                int distance = card.getDistance(this.context);
                byte radius = card.maxCardLinkRadius;
                // maxCardLinkRadius 0 to 3 maps to 300, 500, 1000 or 1500, and any other value to
                // 0.
                if (distance <= (radius != 0 ? radius != 1 ? radius != 2 ? radius != 3 ? 0 : 1500 : 1000 : 500 : 300)
                        && InstallTimeStore.featureEnabled) {
                    isValid = true;
                }
            }

            if (isValid || card.forced) {
                ArrayList matchingCards = this.arcBlue.getCardManager().findCardsFor(card, true);
                if (matchingCards != null && matchingCards.size() > 0) {
                    this.selectedCard = card.clone();
                    return matchingCards;
                }
            }
        }

        return null;
    }

    /**
     * Safe to call repeatedly, since it only fills fields that are still null. The filter list is
     * rebuilt only while leScanner is null, which happens while Bluetooth is off because the
     * platform then returns no scanner.
     */
    public final void initBluetooth() {
        if (this.bluetoothAdapter == null) {
            this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }
        if (this.leScanner == null && this.bluetoothAdapter != null) {
            this.leScanner = this.bluetoothAdapter.getBluetoothLeScanner();
            new ScanSettings.Builder().setScanMode(this.scanMode).build();
            this.scanFilters = new ArrayList();
            // Only advertisers with this exact device name and this 16-bit service UUID are
            // delivered to the callback.
            ScanFilter scanFilter = new ScanFilter.Builder().setDeviceName("ARCblue").setServiceUuid(ParcelUuid.fromString("00005301-0000-1000-8000-00805f9b34fb")).build();
            this.scanFilters.add(scanFilter);
        }

    }

    /**
     * Requires a non-null selectedCard. Protocols 2 and 3 need version 5 or higher, protocol 4
     * needs version 12 or higher, and all three need slot 1 or higher; any other protocol fails.
     */
    public final boolean meetsUnlockThreshold() {
        boolean meets = false;
        if (this.selectedCard.getProtocol() == 2) {
            if (this.selectedCard.version >= 5 && this.selectedCard.slot >= 1) {
                meets = true;
            }

            return meets;
        } else {
            if (this.selectedCard.getProtocol() == 3) {
                if (this.selectedCard.version >= 5 && this.selectedCard.slot >= 1) {
                    meets = true;
                }

                return meets;
            } else {
                if (this.selectedCard.getProtocol() == 4) {
                    meets = meets || this.selectedCard.version >= 12 && this.selectedCard.slot >= 1;
                }

                return meets;
            }
        }
    }
}

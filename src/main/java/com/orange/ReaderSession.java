package com.orange;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.media.ToneGenerator;
import android.os.Handler;

import com.evrivo.developmentkit.ArcBlue;
import com.evrivo.developmentkit.BleCardScanner;
import com.evrivo.developmentkit.TaptapService;
import com.evrivo.developmentkit.Util;
import com.evrivo.developmentkit.Vcard;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ReaderSession {
    public final BleCardScanner session;
    public CardDatabase callback;
    public volatile boolean reading = true;
    public volatile boolean writing = true;
    public int retryCount = 0;
    public volatile boolean disconnecting = false;
    public volatile boolean notified = false;
    public final Context context;
    public final ArcBlue device;
    public boolean paused = false;
    public BluetoothGatt gatt;
    public List pendingCodes;
    public int retries = 99;
    public ReaderLink cardState;
    public ProtocolState cardSettings;
    public static boolean active;
    public static boolean busy;
    public static ReaderSession instance;
    public final GattEventHandler disconnectTask = new GattEventHandler(this, 0);
    public final Handler timeoutHandler = new Handler();
    public final FlagUpdater firstTimeoutTask = new FlagUpdater(this, 0);
    public final FlagUpdater secondTimeoutTask = new FlagUpdater(this, 1);
    public final Handler commandHandler = new Handler();
    public final FlagUpdater commandTask = new FlagUpdater(this, 2);
    public int firstTimeout;
    public int secondTimeout;
    public final Handler mainHandler;

    public ReaderSession(Context context, ArcBlue device, BleCardScanner session, CardDatabase database) {
        this.context = context;
        this.device = device;
        this.session = session;
        this.callback = database;
        this.mainHandler = new Handler(context.getMainLooper());
    }

    /**
     * Only services whose UUID text contains "00005301" are searched, and a characteristic matches
     * if its UUID text contains the query. The first match wins and null means none.
     */
    public static BluetoothGattCharacteristic findCharacteristic(BluetoothGatt gatt, String query) {
        Iterator serviceIterator = gatt.getServices().iterator();
        while (serviceIterator.hasNext()) {
            BluetoothGattService service = (BluetoothGattService) serviceIterator.next();
            if (service.getUuid().toString().contains("00005301")) {
                Iterator charIterator = service.getCharacteristics().iterator();
                while (charIterator.hasNext()) {
                    BluetoothGattCharacteristic characteristic = (BluetoothGattCharacteristic) charIterator.next();
                    if (characteristic.getUuid().toString().contains(query)) {
                        return characteristic;
                    }
                }
                continue;
            }
        }
        return null;
    }

    /**
     * An interrupt is only printed and the interrupt flag is not set again.
     */
    public static void sleepQuietly(int ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Disconnect and close are tried one after the other, so a failure in the first does not stop
     * the second.
     */
    public final void closeGatt(BluetoothGatt gatt) {
        try {
            gatt.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            gatt.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (this.disconnecting) {
            new Handler(this.context.getMainLooper()).postDelayed(new ReaderStateRunnable(this.cardState, 4), 1L);
        }
        Context ctx = this.context;
        // The flag is read before it is cleared below, so the posted runnable sees the value from
        // before this call.
        boolean wasDisconnecting = this.disconnecting;
        new Handler(ctx.getMainLooper()).postDelayed(new DelayedAction(9), 1L);
        new Handler(ctx.getMainLooper()).postDelayed(new DisconnectedRunnable(wasDisconnecting), 1L);
        boolean hasPending = false;
        if (this.pendingCodes != null) {
            Iterator iter = this.pendingCodes.iterator();
            while (iter.hasNext()) {
                int code = (Integer) iter.next();
                // If any of these codes is pending, the device's z call runs once, no matter how
                // many of them there are.
                if (code == 33 || code == 35 || code == 36 || code == 38 || code == 39) {
                    hasPending = true;
                    break;
                }
            }
        }
        if (hasPending) {
            this.device.getCardManager().syncToFile();
        }
        if (this.callback != null) {
            this.callback.closeDatabase(null);
        }
        TaptapService service = TaptapService.getInstance();
        if (service != null) {
            service.securityCheckStart();
        }
        this.retryCount = 0;
        new MainThreadHandler(this, this.context.getMainLooper(), 5).obtainMessage(0, null).sendToTarget();
        active = false;
        this.notified = false;
        this.disconnecting = false;
        BleCardScanner scanner = this.session;
        ReaderLink state = this.cardState;
        // Reset the first scanned card matching the current link
        if (state != null) {
            Iterator cardIter = scanner.cards.iterator();
            while (cardIter.hasNext()) {
                ReaderLink card = (ReaderLink) cardIter.next();
                if (card.getId().equals(state.getId())) {
                    card.entries = new ArrayList();
                    card.cleared = true;
                    break;
                }
            }
        }
        // Removing the scanner's posted callback may fail; the error is printed and the link is
        // still reset.
        try {
            scanner.handler.removeCallbacks(scanner.scanRestartTask);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This uses cardState without a null check, so closing needs a current link.
        state.entries = new ArrayList();
        state.cleared = true;
    }

    public final void onGattDisconnected(BluetoothGatt gatt, boolean wasConnected) {
        scheduleTimeouts();
        closeGatt(gatt);
    }

    public final void postBytes(BluetoothGatt gatt, byte[] data) {
        this.mainHandler.postDelayed(new GattOperation(this, gatt, data, 24), 0L);
    }

    /**
     * The first task is posted after secondTimeout and the second after firstTimeout. Both are
     * removed first, so calling this again starts the timers over.
     */
    public final void scheduleTimeouts() {
        int secondaryTimeout = this.secondTimeout;
        int primaryTimeout = this.firstTimeout;
        BleCardScanner scanner = this.session;
        if (scanner.scanning) {
            scanner.resultPending = true;
        } else {
            scanner.startScan();
        }
        this.timeoutHandler.removeCallbacks(this.firstTimeoutTask);
        this.timeoutHandler.removeCallbacks(this.secondTimeoutTask);
        this.timeoutHandler.postDelayed(this.firstTimeoutTask, secondaryTimeout);
        this.timeoutHandler.postDelayed(this.secondTimeoutTask, primaryTimeout);
    }

    public final void postCharacteristic(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        this.mainHandler.postDelayed(new GattOperation(this, gatt, characteristic, 25), 0L);
    }

    /**
     * For card commands 64 and 65, the state is reset but protocol, state and tag are kept, and
     * then the next vcard is loaded. When no vcard is left, a tone plays, the result is saved and
     * notified, and the link disconnects.
     */
    public final void processNextCommand(BluetoothGatt gatt) {
        if (isCardProtocol()) {
            new Handler(this.context.getMainLooper()).postDelayed(new ReaderStatusRunnable(this.cardState, this.cardSettings.command), 1L);
            byte prevProtocol = this.cardSettings.protocol;
            int prevState = this.cardSettings.state;
            int prevTag = this.cardSettings.tag;
            ProtocolState card = this.cardSettings;
            card.reset(prevProtocol);
            card.state = prevState;
            card.tag = prevTag;
            // Move on to the next virtual card, if one is left
            boolean rollingHandled;
            if (card.vcards == null || card.vcards.size() <= card.vcardIndex) {
                rollingHandled = false;
            } else {
                Vcard vc = (Vcard) card.vcards.get(card.vcardIndex);
                // CSN-type vcards use command 65 only when the reader version is 7 or higher; all
                // others use 64.
                if (card.reader != null
                        && (vc.isCSN() || vc.isCSNplus())
                        && card.reader.version >= 7) {
                    card.command = (byte) 65;
                } else {
                    card.command = 64;
                }
                card.status = 1;
                card.secret = vc.getDecryptedKey();
                String vcData = vc.getData();
                // When the vcard has no data, 16 zero bytes are used in its place.
                card.setResponse(Util.padToBlockSize(vcData != null && vcData.length() > 0 ? Util.hexToBytes(vcData) : new byte[16]));
                card.vcardIndex++;
                rollingHandled = true;
            }

            if (!rollingHandled) {
                // No card left: signal the end and disconnect
                if (isCardProtocol()) {
                    new ToneGenerator(4, 50).startTone(93, 750);
                    AppSettings.signalDone(this.context);
                }
                SessionStore.save(this.context, this.cardSettings);
                Notifier.notifyStatus(this.context, this.cardSettings.status);
                gatt.disconnect();
                return;
            }
        }
        // Send the next command: command byte followed by the key
        byte[] keyBytes = AppSettings.sessionKey;
        // When no session key is set, 16 zero bytes are sent in its place.
        if (keyBytes == null) {
            keyBytes = new byte[16];
        }
        byte[] cmd = Util.concatBytes(new byte[2], keyBytes);
        ProtocolState settings = this.cardSettings;
        // The first two bytes of the frame are overwritten with the command byte and 0.
        cmd[0] = settings.command;
        settings.seq = 1;
        cmd[1] = 0;
        // Each command sent gets a fresh retry budget of 3.
        this.retries = 3;
        this.postBytes(gatt, cmd);
    }

    public final boolean isCardProtocol() {
        ProtocolState card = this.cardSettings;
        if (card != null) {
            return card.command == 64 || card.command == 65;
        }
        return false;
    }
}

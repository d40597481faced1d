/*
 * Answers NFC reader commands as a host card emulation service, acting as a card for the reader
 * from a stored list of cards. processCommandApdu first requires a secure device and enabled
 * ArcBlue, settings and service state, and otherwise answers with a fixed refusal. It then
 * dispatches on the command. A SELECT of a fixed AID returns seven bytes of the install random
 * value, 0x6C loads and filters a site's cards and returns their count, and 0xA0 picks a card and
 * starts a key exchange. The next command completes that exchange, and 0x6D returns card data
 * through the SecureChannel. Flags carry state between these commands, and onDeactivated turns
 * them into feedback, an unlock task and a delayed reset.
 */
package com.evrivo.developmentkit;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.nfc.cardemulation.HostApduService;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.widget.Toast;

import com.orange.AuthenticationNotifier;
import com.orange.CryptoUtil;
import com.orange.DelayedAction;
import com.orange.InstallTimeStore;
import com.orange.KeyProvider;
import com.orange.SessionStore;
import com.orange.CardDatabase;
import com.orange.CardUnlockTask;
import com.orange.SecureChannel;
import com.orange.UptimeClock;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import javax.security.auth.x500.X500Principal;

public final class NFCService extends HostApduService {
    /**
     * Set by the 0x6C command from arcBlue.getCardManager(). The 0xA0 site-code branch and 0x6D
     * read it, so they need an earlier 0x6C in this service's lifetime.
     */
    public CardDatabase vcardRepository;
    /**
     * Cards of the current site, possibly with visitor cards removed by 0x6C. selectedIndex points
     * into this list.
     */
    public ArrayList vcards;
    public ArcBlue arcBlue;
    public SecureChannel session;
    /**
     * Set when 0xA0 names Vcard.SITE_CODE. It makes 0x6D first try the data of the first CSN or
     * CSNplus card in the whole repository.
     */
    public boolean cardsLoaded = false;
    /**
     * Set when 0x6D produces a real response. onDeactivated then treats the tap as a completed
     * read.
     */
    public boolean unlockPending = false;
    /**
     * Set when the key exchange reply fails to verify after the last card was chosen.
     * onDeactivated then plays the failure feedback.
     */
    public boolean invalidKeyPending = false;
    /**
     * True when the 0xA0 card number equals the list size, meaning the last card in 1-based
     * numbering.
     */
    public boolean lastCardSelected = false;
    /**
     * Set by a valid 0xA0, so the very next command is handled as the reader's key exchange reply
     * whatever its bytes are.
     */
    public boolean keyExchangePending = false;
    public int selectedIndex = 0;
    public final Handler handler = new Handler();
    /**
     * Posted 5000 ms after a successful read or an invalid-key event, while ArcBlue.sdkEnabled is
     * false.
     */
    public final DelayedAction resetTask = new DelayedAction(5, 0);
    public UptimeClock uptimeClock;
    /**
     * Stage of the last command: 1 for a SELECT, 2 for 0x6C, 3 for 0xA0, 4 for the key exchange
     * reply. onDeactivated only reports an invalid key at stage 4.
     */
    public static int commandStep = 0;
    /**
     * Limits the not-secured toast to one every 2000 ms.
     */
    public static long lastNotSecureToastTime = 0;

    static {
        new X500Principal("CN=Android Debug,O=Android,C=US");
    }

    /**
     * Event 0 plays a 200 ms guard tone at volume 50 on the alarm stream and vibrates for one
     * second when a vibrator exists. Event 174 plays a 750 ms tone, calls
     * KeyProvider.handleInvalidKey and shows the invalid-key toast. Other values do nothing.
     */
    public final void playFeedback(int event) {
        if (event == 0) {
            ToneGenerator tone = new ToneGenerator(AudioManager.STREAM_ALARM, 50);
            tone.startTone(ToneGenerator.TONE_CDMA_ALERT_CALL_GUARD, 200);
            Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null && vibrator.hasVibrator()) {
                vibrator.vibrate(1000);
            }
        } else if (event == 174) {
            ToneGenerator tone = new ToneGenerator(AudioManager.STREAM_ALARM, 50);
            tone.startTone(ToneGenerator.TONE_CDMA_ALERT_CALL_GUARD, 750);
            KeyProvider.handleInvalidKey(this);
            Toast.makeText(this, getResources().getString(R.string.toast_invalid_key), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Counts the device as rooted when Build.TAGS contains test-keys, when any listed su path
     * exists, or when running which su prints a line. In that case it records status 56, stops
     * TaptapService and kills its own process, so the current command gets no answer.
     */
    public final void exitIfRooted() {
        // Starts true so the test-keys case falls straight through to the kill branch.
        boolean rooted = true;
        String tags = Build.TAGS;
        if (tags == null || !tags.contains("test-keys")) {
            String[] suPaths = new String[]{"/system/app/Superuser.apk", "/sbin/su", "/system/bin/su", "/system/xbin/su", "/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su", "/system/bin/failsafe/su", "/data/local/su"};
            boolean suFileFound = false;
            for (String path : suPaths) {
                if ((new File(path)).exists()) {
                    suFileFound = true;
                    break;
                }
            }
            if (!suFileFound) {
                // Ask "which" whether an su binary is on the path
                Process process = null;
                BufferedReader reader = null;
                boolean suOnPath = false;
                try {
                    process = Runtime.getRuntime().exec(new String[]{"/system/xbin/which", "su"});
                    reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                    // Any output line means su was found. If exec or readLine throws, suOnPath
                    // stays false and the device counts as not rooted.
                    suOnPath = reader.readLine() != null;
                } catch (Throwable ignored) {
                } finally {
                    // Cleanup is in finally so the process and the reader are both released even
                    // when exec or readLine throws.
                    if (process != null) {
                        process.destroy();
                    }
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
                rooted = suOnPath;
            }
        }

        if (rooted) {
            SessionStore.recordStatus(this, 56);
            TaptapService.stopInstance();
            android.os.Process.killProcess(android.os.Process.myPid());
        }

    }

    @Override
    public void onCreate() {
        // Each service instance gets a fresh SecureChannel, while arcBlue is fetched once and
        // kept.
        this.session = new SecureChannel(this);
        if (this.arcBlue == null) {
            this.arcBlue = ArcBlue.getInstance(this);
        }

        this.uptimeClock = new UptimeClock();
        UptimeClock clock = this.uptimeClock;
        // The start time is wall-clock milliseconds, not uptime.
        clock.startMillis = System.currentTimeMillis();
    }

    @Override
    public void onDeactivated(int reason) {
        DelayedAction reset = this.resetTask;
        Handler resetHandler = this.handler;
        // Reason 0 is HostApduService.DEACTIVATION_LINK_LOSS. After a successful 0x6D, this branch
        // plays success feedback and posts the unlock task and the notifier for the selected card
        // to the main looper. It also clears ArcBlue.sdkEnabled, which makes processCommandApdu
        // refuse until resetTask runs 5 seconds later.
        if (reason == 0 && this.unlockPending) {
            this.playFeedback(0);
            Vcard vcard = (Vcard) this.vcards.get(this.selectedIndex);
            Handler mainHandler = new Handler(this.getMainLooper());
            CardUnlockTask unlockTask = new CardUnlockTask(0, 5, vcard);
            mainHandler.postDelayed(unlockTask, 1);
            ArcBlue.sdkEnabled = false;
            resetHandler.postDelayed(reset, 5000L);
            this.unlockPending = false;
            String name = ((Vcard)this.vcards.get(this.selectedIndex)).getNameASCII();
            Handler notifyHandler = new Handler(this.getMainLooper());
            AuthenticationNotifier notifier = new AuthenticationNotifier(name, -99);
            notifyHandler.postDelayed(notifier, 1);
        } else if (reason == 0 && this.invalidKeyPending && commandStep == 4) {
            this.playFeedback(174);
            ArcBlue.sdkEnabled = false;
            resetHandler.postDelayed(reset, 5000L);
            this.invalidKeyPending = false;
        }

        // Cleared on every deactivation so the last-card mark only applies within one tap.
        this.lastCardSelected = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SecureChannel current = this.session;
        Util.fillRandomChars(current.deviceId);
        Util.fillRandomBytes(current.sessionKey);
        Util.fillRandomBytes(current.macKey);
        Util.fillRandomBytes(current.cipherKey);
        Util.fillRandomBytes(current.responseMac);
        Util.fillRandomBytes(current.expectedMac);
        Util.fillRandomBytes(current.pendingIv);
        current.context = null;
    }

    @Override
    public byte[] processCommandApdu(byte[] command, Bundle extras) {
        boolean deviceSecure = Util.isDeviceSecure(this);
        // Every condition must hold to process a command. Otherwise the answer is nine bytes:
        // seven zero bytes, then 0x69 and 0x85.
        if (deviceSecure && !this.arcBlue.isDiscovering() && !this.arcBlue.isAuthenticating() && ArcBlue.sdkEnabled && this.arcBlue.cardController.settings.enabled
                && this.getSharedPreferences(InstallTimeStore.PREFS_NAME, MODE_PRIVATE).getBoolean(InstallTimeStore.KEY_NFC_ENABLED, true) && (TaptapService._isRunning || ArcBlue.readyFlag)) {
            try {
                int isSelectAid;
                // A command starting 00 A4 sets stage 1 even if the AID that follows does not
                // match. A match needs the 5-byte header 00A4040010 and the 16 bytes after it to
                // equal the fixed AID, compared as hex without regard to case.
                if (command.length >= 2 && command[0] == 0 && command[1] == -92) {
                    commandStep = 1;
                    if (Util.bytesToHex(Util.copyRange(command, 0, 5)).equalsIgnoreCase("00A4040010") && Util.bytesToHex(Util.copyRange(command, 5, 16)).equalsIgnoreCase("F051BC535469644D6F62696C652D4944")) {
                        isSelectAid = 1;
                    } else {
                        isSelectAid = 0;
                    }
                } else {
                    isSelectAid = 0;
                }
                if (isSelectAid != 0) {
                    // The answer is the first 7 bytes of the install random value followed by 90
                    // 00. A value shorter than 7 bytes makes arraycopy throw, which leads to a
                    // null return.
                    byte[] deviceId = Util.hexToBytes(InstallTimeStore.getRandomValue(this));
                    byte[] selectResponse = new byte[9];
                    System.arraycopy(deviceId, 0, selectResponse, 0, 7);
                    selectResponse[7] = (byte) 0x90;
                    selectResponse[8] = 0x0;
                    return selectResponse;
                }
                byte instruction;
                if (this.keyExchangePending) {
                    commandStep = 4;
                    this.keyExchangePending = false;
                    if (this.session.verifyResponse(command)) {
                        SecureChannel current = this.session;
                        // macKey is derived from the session key over responseMac followed by
                        // expectedMac. The same buffer is then refilled with the two halves
                        // swapped to derive cipherKey.
                        byte[] challenges = new byte[32];
                        byte[] readerChallenge = current.responseMac;
                        System.arraycopy(readerChallenge, 0, challenges, 0, 16);
                        System.arraycopy(current.expectedMac, 0, challenges, 16, 16);
                        current.macKey = KeyProvider.deriveKey(current.sessionKey, challenges);
                        System.arraycopy(readerChallenge, 0, challenges, 16, 16);
                        System.arraycopy(current.expectedMac, 0, challenges, 0, 16);
                        current.cipherKey = KeyProvider.deriveKey(current.sessionKey, challenges);
                        byte[] plain = new byte[32];
                        byte[] keyResponse = new byte[33];
                        // A fresh 16-byte pendingIv and responseMac form 32 bytes, two whole
                        // blocks, so no padding is needed. They are CBC-encrypted under sessionKey
                        // with session.iv, and the result is sent after a 0x00 byte, 33 bytes in
                        // all.
                        System.arraycopy(current.pendingIv = Util.randomBytes16(), 0, plain, 0, 16);
                        System.arraycopy(current.responseMac, 0, plain, 16, 16);
                        byte[] encrypted = CryptoUtil.encryptCbc(current.sessionKey, plain, current.iv, "/NoPadding");
                        keyResponse[0] = 0x0;
                        System.arraycopy(encrypted, 0, keyResponse, 1, 32);
                        return keyResponse;
                    } else {
                        // A failed check answers 0xAE.
                        if (this.lastCardSelected) {
                            this.invalidKeyPending = true;
                        }

                        return new byte[]{(byte) 0xAE};
                    }
                } else {
                    // Any other command dispatches on its first byte.
                    instruction = command[0];
                    if (instruction == (byte) 0xA0) {
                        commandStep = 3;
                        // Layout is A0, site high byte, site low byte, card number. Any other
                        // length answers 0x7E (126).
                        if (command.length == 4) {
                            if (command[3] == vcards.size()) {
                                this.lastCardSelected = true;
                            }

                            this.keyExchangePending = true;
                            String requestedSite = Util.bytesToHex(Util.copyRange(command, 1, 2)).toUpperCase();
                            String siteCode = Vcard.SITE_CODE;
                            // For Vcard.SITE_CODE, the site's cards are reloaded and the first
                            // card is used, so the card number is ignored. The reader site is
                            // big-endian: bytes 0x01 0x2C give 300.
                            if (requestedSite.equals(siteCode)) {
                                this.cardsLoaded = true;
                                this.vcards = ((ArrayList) vcardRepository.getCardsBySite(siteCode));
                                int readerSite = (command[1] & 255) << 8 | command[2] & 255;
                                this.selectedIndex = 0;
                                session.deviceId = ((String) ((Vcard) this.vcards.get(0)).getDecryptedKey());
                                session.sequence = readerSite;
                            } else {
                                // Otherwise the list loaded by 0x6C is used, and an empty list
                                // answers 0x0C.
                                if (this.vcards.size() < 1) {
                                    return new byte[]{(byte) 12};
                                }

                                instruction = command[3];
                                int readerSite = (command[1] & 255) << 8 | command[2] & 255;
                                // Card numbers are 1-based, so command[3] = 2 selects index 1.
                                // Because the byte is signed, values 0x80 and above become
                                // negative and are rejected along with numbers past the list.
                                // Rejection cancels the pending exchange.
                                int requestedIndex = instruction - 1;
                                if (requestedIndex < 0 || requestedIndex >= this.vcards.size()) {
                                    this.keyExchangePending = false;
                                    return new byte[]{(byte) 126};
                                }

                                this.selectedIndex = requestedIndex;
                                session.deviceId = ((String) ((Vcard) this.vcards.get(this.selectedIndex)).getDecryptedKey());
                                session.sequence = readerSite;
                            }

                            // The root check runs before any key is derived.
                            this.exitIfRooted();
                            SecureChannel current = this.session;
                            current.writeCounter = 0;
                            byte[] deviceId = Util.hexToBytes(InstallTimeStore.getRandomValue(current.context));
                            // The diversification input is 0x01 followed by the first 7 bytes of
                            // the install random value. With a 7-byte value it is 8 bytes, and a
                            // longer value leaves zero bytes at the end.
                            byte[] diversification = new byte[deviceId.length + 1];
                            diversification[0] = 1;
                            System.arraycopy(deviceId, 0, diversification, 1, 7);
                            // The session key comes from the chosen card's decrypted key, read as
                            // hex.
                            current.sessionKey = KeyProvider.deriveKey(Util.hexToBytes(current.deviceId), diversification);
                            byte[] challengeResponse = new byte[17];
                            // The new phone challenge is kept in expectedMac for the next step,
                            // ECB-encrypted under the session key, and sent after a 0xFF byte, 17
                            // bytes in all.
                            byte[] phoneChallenge = current.expectedMac = Util.randomBytes16();
                            byte[] encrypted = CryptoUtil.encryptEcb(current.sessionKey, phoneChallenge);
                            challengeResponse[0] = -1;
                            System.arraycopy(encrypted, 0, challengeResponse, 1, 16);
                            return challengeResponse;
                        }

                        return new byte[]{(byte) 126};
                    }

                    // Layout is 6C, site high byte, site low byte, flag. Flag 1 on a locked device
                    // answers 0x6C (108).
                    if (instruction == (byte) 0x6C) {
                        commandStep = 2;
                        if (command.length == 4) {
                            if (command[3] == (byte) 1 && Util.isDeviceLocked(this)) {
                                return new byte[]{(byte) 108};
                            }

                            this.vcardRepository = arcBlue.getCardManager();
                            this.vcards = this.vcardRepository.getCardsBySite(Util.bytesToHex(Util.copyRange(command, 1, 2)));
                            boolean hasVisitor = false;
                            Iterator cards = vcards.iterator();

                            Vcard card;
                            while (true) {
                                if (!cards.hasNext()) {
                                    break;
                                }

                                card = (Vcard) cards.next();
                                if (card.isVisitor()) {
                                    hasVisitor = true;
                                    break;
                                }
                            }

                            // All visitor cards are dropped when the stored flag is set, or when
                            // job 380 is not pending and the stored server time is more than an
                            // hour (3,600,000 ms) old. Otherwise only visitor cards in state 0 are
                            // dropped.
                            if (hasVisitor) {
                                boolean visitorsExpired = false;
                                if (this.getSharedPreferences(InstallTimeStore.PREFS_NAME, MODE_PRIVATE).getBoolean(InstallTimeStore.VISITOR_JOB_FLAG, false)) {
                                    visitorsExpired = true;
                                } else if (!Util.isJobPending(this, 380) && Util.getTimeDifferenceInMillis(this.getSharedPreferences(InstallTimeStore.PREFS_NAME, MODE_PRIVATE).getString(InstallTimeStore.KEY_SERVER_TIME, "1970-01-01T00:00:00.0000000Z").substring(0, 23) + "+0000", Util.currentUtcTimestamp()) > 3600000L) {
                                    visitorsExpired = true;
                                }
                                if (visitorsExpired) {
                                    Iterator remaining = this.vcards.iterator();
                                    while (remaining.hasNext()) {
                                        Vcard visitorCard = (Vcard) remaining.next();
                                        if (visitorCard.isVisitor()) {
                                            remaining.remove();
                                        }
                                    }
                                } else {
                                    Iterator remaining = this.vcards.iterator();
                                    while (remaining.hasNext()) {
                                        Vcard vcard = (Vcard) remaining.next();
                                        if (vcard.isVisitor() && vcard.getState() == 0) {
                                            remaining.remove();
                                        }
                                    }
                                }
                            }

                            byte[] countResponse = new byte[]{0x0, 0x0};
                            // Only the low 8 bits of the list size are sent, so 256 cards would
                            // report 0.
                            countResponse[1] = (byte) this.vcards.size();
                            return countResponse;
                        }

                        return new byte[]{(byte) 126};
                    }

                    if (instruction == (byte) 0x6D) {
                        // 0x6D must be exactly 5 bytes.
                        if (command.length != 5) {
                            return new byte[]{(byte) 126};
                        }

                        // With cardsLoaded, the first CSN or CSNplus card in the snapshot is tried
                        // first, or an empty string if there is none. Any answer other than the
                        // single byte 0x7E sets unlockPending for onDeactivated.
                        if (this.cardsLoaded) {
                            String csnData = "";
                            ArrayList allCards = vcardRepository.getCardsSnapshot();
                            if (allCards != null && allCards.size() > 0) {
                                Iterator cards = allCards.iterator();

                                while (true) {
                                    if (!cards.hasNext()) {
                                        break;
                                    }

                                    Vcard vcard = (Vcard) cards.next();
                                    if (vcard.isCSN() || vcard.isCSNplus()) {
                                        csnData = vcard.getDataBytesOnly();
                                        break;
                                    }
                                }
                            }

                            byte[] csnResponse = session.buildResponse(csnData, command);
                            if (!Arrays.equals(csnResponse, new byte[]{(byte) 126})) {
                                this.unlockPending = true;
                                return csnResponse;
                            }
                        }

                        // Falls back to the selected card. If that also yields 0x7E, control falls
                        // through to the null return.
                        byte[] dataResponse = this.session.buildResponse(((Vcard) this.vcards.get(this.selectedIndex)).getDataBytesOnly(), command);
                        if (!Arrays.equals(dataResponse, new byte[]{(byte) 126})) {
                            this.unlockPending = true;
                            return dataResponse;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        } else {
            // Only a non-secure device gets a toast, and the other failed conditions refuse
            // silently.
            if (!deviceSecure && System.currentTimeMillis() >= lastNotSecureToastTime + 2000L) {
                lastNotSecureToastTime = System.currentTimeMillis();
                Toast.makeText(this, getResources().getString(R.string.toast_phone_not_secured), Toast.LENGTH_SHORT).show();
            }

            byte[] refusal = new byte[9];
            refusal[7] = 105;
            refusal[8] = -123;
            return refusal;
        }
    }
}

/*
 * Receives every Bluetooth GATT event for one connection and routes it by mode. In mode 0 it runs
 * a card-exchange state machine on a ReaderSession; otherwise it forwards events to a
 * BleGattManager's registered callbacks. In mode 0 the ReaderSession field retries works as a step
 * number, not a count. Each read or write callback performs one step, sets the next one and ends
 * by handing a characteristic to postCharacteristic or a frame to postBytes, so the following
 * callback continues where this one stopped. Exchange state, including the session key and block
 * chain, lives in reader.cardSettings, card records in reader.callback, and UI updates are posted
 * to the main looper.
 */
package com.orange;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.content.ContentValues;
import android.content.Context;
import android.media.ToneGenerator;
import android.os.Handler;
import android.os.Vibrator;

import com.evrivo.developmentkit.ArcBlue;
import com.evrivo.developmentkit.Util;
import com.evrivo.developmentkit.Vcard;

import java.lang.reflect.Method;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import net.sqlcipher.database.SQLiteDatabase;

// Mode 0 drives the reader protocol of a ReaderSession, mode 1 forwards events to a BleGattManager.
public final class GattEventHandler extends BluetoothGattCallback {
    /**
     * Every callback casts target according to this value. For 0 the target is a ReaderSession.
     * The characteristic, connection and discovery callbacks treat every other value as a
     * BleGattManager. The descriptor, MTU, RSSI and reliable-write callbacks forward only for 1
     * and hand anything else to the base class. The field is public and mutable, so it must match
     * target before the first event arrives.
     */
    public int mode;
    /**
     * Cast on every event according to mode; the pairing is never checked, so a mismatched object
     * fails with ClassCastException at the first callback rather than here.
     */
    public final Object target;

    /**
     * Stores target and mode exactly as given; use 0 only with a ReaderSession and 1 only with a
     * BleGattManager.
     */
    public GattEventHandler(Object obj, int i) {
        super();
        this.mode = i;
        this.target = obj;
    }

    /**
     * Fixes mode 1, so every callback forwards to the given BleGattManager.
     */
    public GattEventHandler(BleGattManager bleSession) {
        this(bleSession, 1);
    }

    /**
     * Mode 0 handles the result of a read requested by the previous step. It dispatches first on
     * failure, then on which characteristic was read (matched by a substring of its UUID), then on
     * the step number in reader.retries. Other modes report the value and status to the manager.
     */
    @Override
    public final void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        switch (this.mode) {
            case 0: {
                ReaderSession reader = (ReaderSession) this.target;
                // Runs before any checks, so even a failed read or a null characteristic reaches
                // scheduleRestart.
                reader.session.scheduleRestart();
                boolean finished = false;
                // A null characteristic cannot be matched to any step, so the exchange is handed
                // to onGattDisconnected with false.
                if (characteristic == null) {
                    reader.onGattDisconnected(gatt, false);
                } else if (status != 0) {
                    // A failed read is retried on the same characteristic
                    if (characteristic.getUuid().toString().contains("00004304")) {
                        // The repeat uses a characteristic looked up again from gatt. retries is
                        // left unchanged, so the repeated result continues the same step.
                        reader.postCharacteristic(gatt, ReaderSession.findCharacteristic(gatt, "00004304"));
                    } else if (characteristic.getUuid().toString().contains("00004303")) {
                        // For 00004303 a ready link first waits via sleepQuietly(200); a null
                        // cardState skips the wait and still repeats the read.
                        ReaderLink device = reader.cardState;
                        if (device != null && device.isReady()) {
                            ReaderSession.sleepQuietly(200);
                        }
                        reader.postCharacteristic(gatt, ReaderSession.findCharacteristic(gatt, "00004303"));
                    } else if (characteristic.getUuid().toString().contains("00004302")) {
                        reader.postCharacteristic(gatt, ReaderSession.findCharacteristic(gatt, "00004302"));
                    } else {
                        // A failed read on any other characteristic is not repeated and ends the
                        // exchange.
                        reader.onGattDisconnected(gatt, false);
                    }
                } else {
                    // Keeps the newest gatt on the reader so later steps and disconnect handling
                    // work on the live connection.
                    reader.gatt = gatt;
                    boolean isStatusCharacteristic = characteristic.getUuid().toString().contains("00004304");
                    if (isStatusCharacteristic) {
                        // Bytes 0 and 1 are read, so the value must hold at least two bytes. A
                        // null value skips this whole branch, including the timeout update, and
                        // requests nothing further.
                        if (characteristic.getValue() != null) {
                            byte first = characteristic.getValue()[0];
                            byte second = characteristic.getValue()[1];
                            Context context = reader.context;
                            // Both bytes go to the main looper with a 1 ms delay, keeping UI work
                            // off the Bluetooth callback thread; the notifications below follow
                            // the same pattern.
                            new Handler(context.getMainLooper()).postDelayed(new ReaderStatusRunnable(first, second), 1L);
                            // In link mode 2, byte 0 opens a new exchange. A fresh ProtocolState
                            // replaces any earlier one and takes its command code from that byte.
                            if (reader.cardState.mode == 2) {
                                reader.cardSettings = new ProtocolState(0);
                                reader.cardSettings.command = characteristic.getValue()[0];
                                ProtocolState state = reader.cardSettings;
                                int command = state.command;
                                byte normalized = state.command = (byte) (command < 0 ? command + 256 : command);
                                ReaderLink device = reader.cardState;
                                // The link and the command code are posted together so the main
                                // thread can show which command began.
                                new Handler(context.getMainLooper()).postDelayed(new ReaderStatusRunnable(device, normalized), 1L);
                                byte current = reader.cardSettings.command;
                                // A command starts only when byte 0 is neither -1 nor 0 and byte 1
                                // is 0; any other pair falls through to another 00004304 read.
                                if (current != -1 && current != 0 && characteristic.getValue()[1] == 0) {
                                    ProtocolState settings = reader.cardSettings;
                                    boolean supported;
                                    // Accepted codes are 4 and 32 through 39. For example, 33
                                    // starts the exchange, while 64 ends it with both timeouts at
                                    // 3000.
                                    if (settings != null) {
                                        byte code = settings.command;
                                        if (code != -1 && code != 4) {
                                            switch (code) {
                                                case 32:
                                                case 33:
                                                case 34:
                                                case 35:
                                                case 36:
                                                case 37:
                                                case 38:
                                                case 39:
                                                    supported = true;
                                                    break;
                                                default:
                                                    supported = false;
                                                    break;
                                            }
                                        } else {
                                            supported = true;
                                        }
                                    } else {
                                        supported = false;
                                    }
                                    // Rejected codes set both timeouts to 3000 and leave through
                                    // finished, so the timeout copy at the end of this branch
                                    // cannot overwrite them.
                                    if (!supported) {
                                        reader.secondTimeout = 3000;
                                        reader.firstTimeout = 3000;
                                        reader.onGattDisconnected(gatt, false);
                                        finished = true;
                                    } else {
                                        // The key is AppSettings.sessionKey, or 16 zero bytes when
                                        // that is null. The same value later opens every challenge
                                        // built from nonce and card key.
                                        byte[] nonce = AppSettings.sessionKey;
                                        byte[] key = nonce == null ? new byte[16] : nonce;
                                        reader.pendingCodes.add(Integer.valueOf(settings.command));
                                        // Frame layout: byte 0 holds the command, byte 1 sequence
                                        // 0, then the key; with a 16-byte key the frame is 18
                                        // bytes.
                                        byte[] frame = Util.concatBytes(new byte[2], key);
                                        ProtocolState next = reader.cardSettings;
                                        frame[0] = next.command;
                                        // Sequence 1 is what the first 00004302 reply must carry
                                        // in its low seven bits; the 00004302 branch rejects
                                        // anything else.
                                        next.seq = 1;
                                        frame[1] = 0;
                                        // Step 3 makes onCharacteristicWrite request the 00004303
                                        // read once this frame is written.
                                        reader.retries = 3;
                                        reader.postBytes(gatt, frame);
                                    }
                                } else {
                                    // Command 0, command -1 or a nonzero byte 1 only polls again;
                                    // finished stays false, so the timeouts are still refreshed
                                    // below.
                                    reader.postCharacteristic(gatt, ReaderSession.findCharacteristic(gatt, "00004304"));
                                }
                                if (finished) {
                                    return;
                                }
                            } else {
                                // Outside link mode 2, byte 1 carries flags and nothing new is
                                // started. Without a current ProtocolState the value only affects
                                // the timeout update below.
                                byte flags = characteristic.getValue()[1];
                                if (reader.cardSettings != null) {
                                    reader.pendingCodes = null;
                                    // Bit 7 of the flags while paused keeps polling 00004304.
                                    // paused is set after the opening frame is written and cleared
                                    // when services are discovered.
                                    if (Util.isBitSet(flags, 7) && reader.paused) {
                                        reader.postCharacteristic(gatt, ReaderSession.findCharacteristic(gatt, "00004304"));
                                    } else {
                                        ProtocolState settings = reader.cardSettings;
                                        // reconnect is set by an out-of-sequence 00004302 reply.
                                        // The exchange is then recorded with status 3, saved,
                                        // reported and the link dropped instead of running another
                                        // command.
                                        if (settings.reconnect) {
                                            settings.status = 3;
                                            SessionStore.save(context, settings);
                                            Notifier.notifyStatus(context, reader.cardSettings.status);
                                            gatt.disconnect();
                                        } else {
                                            // Otherwise processNextCommand continues with the next
                                            // command on this gatt.
                                            reader.processNextCommand(gatt);
                                        }
                                    }
                                }
                            }
                            // Timeouts come from the current ProtocolState, or 3000 and 1000 when
                            // there is none. Every path through this branch reaches here except
                            // the early return for rejected codes.
                            ProtocolState settings = reader.cardSettings;
                            if (settings != null) {
                                reader.secondTimeout = settings.secondTimeoutMs;
                                reader.firstTimeout = settings.firstTimeoutMs;
                            } else {
                                reader.secondTimeout = 3000;
                                reader.firstTimeout = 1000;
                            }
                        }
                    } else if (characteristic.getUuid().toString().contains("00004303")) {
                        byte[] value = characteristic.getValue();
                        // Arrays.equals against new byte[16] matches only exactly 16 zero bytes.
                        // In phase 4 such a value is read again instead of being taken as the card
                        // key.
                        if (reader.cardState.getPhase() == 4 && Arrays.equals(value, new byte[16])) {
                            reader.postCharacteristic(gatt, ReaderSession.findCharacteristic(gatt, "00004303"));
                        } else {
                            // The card key later forms the second half of the challenge, feeds the
                            // session key and serves as the first chain value.
                            reader.cardState.cardKey = value;
                            // Step 5 is set before the 00004302 read is requested, so its reply is
                            // routed to the key-check branch.
                            reader.retries = 5;
                            // sleepQuietly(250) holds the callback before the next read is passed
                            // to postCharacteristic.
                            ReaderSession.sleepQuietly(250);
                            reader.postCharacteristic(gatt, ReaderSession.findCharacteristic(gatt, "00004302"));
                            ProtocolState settings = reader.cardSettings;
                            byte command = settings.command;
                            Context context = reader.context;
                            // Commands 33, 64 and 65 raise DebugLog.alertPending. The step 7
                            // branch clears it when a block arrives whose flags match neither
                            // display case.
                            if (command == 33 || command == 64 || command == 65) {
                                DebugLog.alertPending = true;
                                new Handler(context.getMainLooper()).postDelayed(new DelayedAction(7), 1L);
                            }
                            byte code = settings.command;
                            // lastError is reset to -1 before the command code is posted to the
                            // main looper.
                            Notifier.lastError = -1;
                            new Handler(context.getMainLooper()).postDelayed(new ReaderStatusRunnable(code), 1L);
                        }
                    } else if (characteristic.getUuid().toString().contains("00004302")) {
                        // A 00004302 value is read as byte 0, a sequence byte whose bit 7 is a
                        // flag, and a 16-byte body at bytes 2 to 17.
                        byte[] value = characteristic.getValue();
                        ProtocolState settings = reader.cardSettings;
                        byte seqByte = value[1];
                        // Only the low seven bits are compared. For example, an expected seq of 3
                        // accepts a sequence byte of 3 or of 0x83.
                        settings.seq = Util.clearBit((byte) settings.seq, 7);
                        if (Util.clearBit(seqByte, 7) != settings.seq) {
                            // Out-of-sequence answer
                            ProtocolState failed = reader.cardSettings;
                            // A mismatch records status 3. Command 36 clears reconnect and keeps
                            // polling 00004304; every other command keeps reconnect set and
                            // disconnects.
                            failed.status = 3;
                            failed.reconnect = true;
                            if (failed.command == 36) {
                                failed.reconnect = false;
                                reader.postCharacteristic(gatt, ReaderSession.findCharacteristic(gatt, "00004304"));
                            } else {
                                failed.reconnect = true;
                                gatt.disconnect();
                            }
                        } else {
                            // The card key and the nonce stay fixed for the whole exchange and
                            // feed every hmacTruncated check below.
                            byte[] cardKey = reader.cardState.cardKey;
                            byte[] nonce = AppSettings.sessionKey;
                            byte[] key = nonce == null ? new byte[16] : nonce;
                            // retries selects the step. 5 checks the reader's value and derives
                            // keys, 7 decrypts an incoming block, 10 sends the next outgoing block
                            // and 11 checks the closing value. Any other step does nothing here.
                            int step = reader.retries;
                            if (step != 5) {
                                if (step != 7) {
                                    if (step != 10) {
                                        if (step == 11) {
                                            // Step 11: bytes 2 to 17 must equal hmacTruncated over
                                            // a single byte 1 followed by finalBlock.
                                            byte[] mac = Util.copyRange(value, 2, 16);
                                            byte[] tail = reader.cardSettings.finalBlock();
                                            byte[] block = Util.concatBytes(new byte[1], tail);
                                            block[0] = 1;
                                            // A match sets status 0 and applies the command's
                                            // result to the database; a mismatch sets status 1.
                                            if (Util.arraysEqual(mac, CryptoUtil.hmacTruncated(reader.cardSettings.secret, block))) {
                                                ProtocolState done = reader.cardSettings;
                                                done.status = 0;
                                                CardDatabase database = reader.callback;
                                                // The command and payload of the finished exchange
                                                // decide which database change follows.
                                                byte[] payload = done.payload();
                                                byte command = done.command;
                                                Vcard vcard;
                                                // The labelled block lets code 37 leave early for an
                                                // unknown card; that exit also skips the dirty-flag
                                                // update.
                                                applied: {
                                                    // Code 33 stores a full card record; every other
                                                    // code goes through the switch.
                                                    if (command != 33) {
                                                        String empty = "";
                                                        switch (command) {
                                                            case 36: {
                                                                // Code 36 does nothing when the 14-byte name at the
                                                                // start of the payload belongs to a protected card.
                                                                if (done.status != 0
                                                                        || database.isProtected(Util.bytesToHex(Util.copyRange(payload, 0, 14)))) {
                                                                    break;
                                                                }
                                                                update: {
                                                                    // The payload must hold at least two whole 16-byte
                                                                    // blocks: 32 or 48 bytes pass, while 40 or 16 do
                                                                    // not.
                                                                    if (payload.length >= 32 && payload.length % 16 == 0) {
                                                                        Vcard entry = new Vcard();
                                                                        entry.setConfName(Util.bytesToHex(Util.copyRange(payload, 0, 14)));
                                                                        // Byte 14 selects the key slot, and bytes 16 to 31
                                                                        // hold the key, passed on as hex.
                                                                        entry.setKey(Util.copyRange(payload, 14, 1)[0],
                                                                                Util.bytesToHex(Util.copyRange(payload, 16, 16)));
                                                                        // Only an existing row is updated; code 36 never
                                                                        // inserts a card.
                                                                        if (database.cardExists(entry.getConfName())) {
                                                                            SQLiteDatabase db = database.openDatabase();
                                                                            if (db != null) {
                                                                                ContentValues values = new ContentValues();
                                                                                // Slot 0 writes the primary column, 1 the secondary,
                                                                                // 2 both. Any other slot leaves the update block
                                                                                // without writing.
                                                                                int slot = entry.activeSlot;
                                                                                String primaryColumn = CardDatabase.extra0Column;
                                                                                if (slot != 0) {
                                                                                    String secondaryColumn = CardDatabase.extra1Column;
                                                                                    if (slot != 1) {
                                                                                        if (slot != 2) {
                                                                                            break update;
                                                                                        }
                                                                                        values.put(primaryColumn, entry.getDecryptedKey());
                                                                                        values.put(secondaryColumn, entry.getDecryptedAltKey());
                                                                                    } else {
                                                                                        values.put(secondaryColumn, entry.getDecryptedAltKey());
                                                                                    }
                                                                                } else {
                                                                                    values.put(primaryColumn, entry.getDecryptedKey());
                                                                                }
                                                                                // The row is selected by conf name with a bound
                                                                                // argument.
                                                                                String where = SqlUtil.appendAll(new StringBuilder(),
                                                                                        CardDatabase.confNameColumn, " = ?");
                                                                                String[] args = {entry.getConfName()};
                                                                                db.update(CardDatabase.tableName, values, where, args);
                                                                                database.closeDatabase(db);
                                                                                // Clearing cachedCards makes the next code 32
                                                                                // listing read the table again.
                                                                                database.cachedCards = null;
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                                // Runs after the update block whatever its outcome,
                                                                // passing the key at bytes 16 to 31 and byte 14 as
                                                                // marker to setKey.
                                                                byte marker = Util.copyRange(payload, 14, 1)[0];
                                                                CryptoUtil.setKey(Util.bytesToHex(Util.copyRange(payload, 16, 16)), marker);
                                                                break;
                                                            }
                                                            case 37: {
                                                                // Code 37 loads the stored keys of the card named by
                                                                // payload bytes 0 to 13.
                                                                byte[] nameBytes = Util.copyRange(payload, 0, 14);
                                                                if (!database.cardExists(Util.bytesToHex(nameBytes))) {
                                                                    vcard = null;
                                                                    break applied;
                                                                }
                                                                byte[] confBytes = Util.copyRange(payload, 0, 14);
                                                                Vcard entry = database.findCardByConfName(Util.bytesToHex(confBytes));
                                                                String primary = entry.getDecryptedKey();
                                                                String secondary = entry.getDecryptedAltKey();
                                                                // With both decrypted keys present, slot 0 gets the
                                                                // primary and slot 1 the secondary. The card's hex
                                                                // name, or an empty string for a zero-length name,
                                                                // becomes database.password.
                                                                if (primary != null && secondary != null) {
                                                                    CryptoUtil.setKey(primary, (byte) 0);
                                                                    CryptoUtil.setKey(secondary, (byte) 1);
                                                                    if (confBytes.length == 0) {
                                                                        database.password = "";
                                                                        break;
                                                                    }
                                                                    String name = Util.bytesToHex(confBytes);
                                                                    database.password = name != null ? name : empty;
                                                                    break;
                                                                }
                                                                // When either key is missing, both slots get
                                                                // CryptoUtil.zerosKey.
                                                                String fallback = CryptoUtil.zerosKey;
                                                                CryptoUtil.setKey(fallback, (byte) 1);
                                                                CryptoUtil.setKey(fallback, (byte) 0);
                                                                byte[] fallbackBytes = Util.copyRange(payload, 0, 14);
                                                                if (fallbackBytes.length == 0) {
                                                                    database.password = "";
                                                                } else {
                                                                    String name = Util.bytesToHex(fallbackBytes);
                                                                    database.password = name == null ? "" : name;
                                                                }
                                                                database.password = "";
                                                                break;
                                                            }
                                                            case 38:
                                                                // Code 38 inserts a new card named from bytes 0 to
                                                                // 13 and 16 to 29 when the payload has two or more
                                                                // whole blocks; on success the password is then
                                                                // cleared.
                                                                if (done.status == 0) {
                                                                    if (payload.length >= 32 && payload.length % 16 == 0) {
                                                                        Vcard entry = new Vcard();
                                                                        entry.setConfName(Util.bytesToHex(Util.copyRange(payload, 0, 14)));
                                                                        entry.setName(Util.bytesToHex(Util.copyRange(payload, 16, 14)));
                                                                        database.insertCard(entry);
                                                                    }
                                                                    database.password = "";
                                                                }
                                                                break;
                                                            case 39:
                                                                if (done.status == 0) {
                                                                    // Code 39 hands the whole payload to
                                                                    // ensureDefaultCard.
                                                                    database.ensureDefaultCard(payload);
                                                                }
                                                                break;
                                                            default:
                                                                break;
                                                        }
                                                    } else if (done.status == 0) {
                                                        // Code 33 layout: conf name 0-13, site code 14-15,
                                                        // name 16-29, option bytes 30 and 31, data from 32.
                                                        // A 64-byte payload gives 32 data bytes; 32 or 40
                                                        // bytes store nothing.
                                                        if (payload.length >= 48 && payload.length % 16 == 0) {
                                                            Vcard entry = new Vcard(false);
                                                            entry.setConfName(Util.bytesToHex(Util.copyRange(payload, 0, 14)));
                                                            entry.setSiteCode(Util.bytesToHex(Util.copyRange(payload, 14, 2)));
                                                            entry.setName(Util.bytesToHex(Util.copyRange(payload, 16, 14)));
                                                            // The two option bytes are joined as four hex
                                                            // characters.
                                                            entry.setOptions(Util.bytesToHex(Util.copyRange(payload, 30, 1))
                                                                    + Util.bytesToHex(Util.copyRange(payload, 31, 1)));
                                                            entry.setData(Util.bytesToHex(Util.copyRange(payload, 32, payload.length - 32)));
                                                            // A known conf name is rewritten column by column;
                                                            // an unknown one is inserted.
                                                            if (database.cardExists(entry.getConfName())) {
                                                                SQLiteDatabase db = database.openDatabase();
                                                                if (db != null) {
                                                                    ContentValues values = new ContentValues();
                                                                    String confName = entry.getConfName();
                                                                    String confColumn = CardDatabase.confNameColumn;
                                                                    values.put(confColumn, confName);
                                                                    values.put(CardDatabase.nameColumn, entry.getName());
                                                                    values.put(CardDatabase.dataColumn, entry.getData());
                                                                    values.put(CardDatabase.optionsColumn, entry.getOptions());
                                                                    values.put(CardDatabase.siteCodeColumn, entry.getSiteCode());
                                                                    Integer type = entry.getType();
                                                                    values.put(CardDatabase.typeColumn, type);
                                                                    // The finally block marks the database dirty, closes
                                                                    // it and drops the cache even when update throws.
                                                                    try {
                                                                        db.update(CardDatabase.tableName, values, confColumn + " = ?",
                                                                                new String[]{entry.getConfName()});
                                                                    } finally {
                                                                        database.dirty = true;
                                                                        database.closeDatabase(db);
                                                                        database.cachedCards = null;
                                                                    }
                                                                }
                                                            } else {
                                                                database.insertCard(entry);
                                                            }
                                                        }
                                                    }
                                                    // Codes 33, 35, 36, 38 and 39 mark the database
                                                    // dirty; 34 and 37 leave the flag as it was.
                                                    byte code = done.command;
                                                    if ((code != 33 && code != 35 && code != 36 && code != 38 && code != 39
                                                            ? 0 : 1) != 0) {
                                                        database.dirty = true;
                                                    }
                                                    vcard = null;
                                                }
                                                // For the card protocol, the visitor at vcardIndex
                                                // minus 1 is announced. A null list or an index out
                                                // of range throws inside the try, which is
                                                // swallowed, so vcard stays null and nothing is
                                                // posted.
                                                if (reader.isCardProtocol()) {
                                                    ProtocolState current = reader.cardSettings;
                                                    if (current != null) {
                                                        Context context = reader.context;
                                                        try {
                                                            vcard = (Vcard) current.vcards.get(current.vcardIndex - 1);
                                                        } catch (Exception e) {
                                                        }
                                                        if (vcard != null) {
                                                            String nameAscii = vcard.getNameASCII();
                                                            // lookupFlags runs on the callback thread before the
                                                            // notifier is posted.
                                                            int flags = reader.cardState.lookupFlags(reader.context);
                                                            new Handler(context.getMainLooper())
                                                                    .postDelayed(new AuthenticationNotifier(nameAscii, flags), 1L);
                                                        }
                                                    }
                                                }
                                                // Success feedback is a 200 ms tone and, when the
                                                // device has a vibrator, a 1000 ms vibration.
                                                if (reader.isCardProtocol()) {
                                                    new ToneGenerator(4, 50).startTone(93, 200);
                                                    Context context = reader.context;
                                                    if (context != null) {
                                                        Vibrator vibrator = (Vibrator) context.getSystemService("vibrator");
                                                        if (vibrator != null && vibrator.hasVibrator()) {
                                                            vibrator.vibrate(1000);
                                                        }
                                                    }
                                                }
                                            } else {
                                                // A mismatched closing value records status 1. For
                                                // the card protocol it also plays a 750 ms tone and
                                                // calls signalAlert.
                                                reader.cardSettings.status = 1;
                                                if (reader.isCardProtocol()) {
                                                    new ToneGenerator(4, 50).startTone(93, 750);
                                                    AppSettings.signalAlert(reader.context);
                                                }
                                            }
                                            // Success and failure are both saved and reported
                                            // before deciding whether to continue.
                                            ProtocolState finalState = reader.cardSettings;
                                            SessionStore.save(reader.context, finalState);
                                            Notifier.notifyStatus(reader.context, reader.cardSettings.status);
                                            // Any command other than 4 on a link that is not ready
                                            // waits via sleepQuietly(2) and polls 00004304 for the
                                            // next command; otherwise the link is closed.
                                            if (reader.cardSettings.command != 4 && !reader.cardState.isReady()) {
                                                ReaderSession.sleepQuietly(2);
                                                reader.postCharacteristic(gatt, ReaderSession.findCharacteristic(gatt, "00004304"));
                                            } else {
                                                gatt.disconnect();
                                            }
                                        }
                                    } else {
                                        // Step 10: the reader has taken a block, so the next
                                        // outgoing block is built.
                                        ProtocolState sending = reader.cardSettings;
                                        // invocationCount rises before nextBlock, and the check
                                        // below uses it to spot the last block.
                                        sending.invocationCount++;
                                        byte[] block = sending.nextBlock();
                                        // The plain block is XORed with the previous ciphertext
                                        // (the card key before the first block) and then passed to
                                        // encryptEcb, the send-side counterpart of the step 7
                                        // decryption.
                                        byte[] chained = Util.xorBytes(reader.cardSettings.chain, block);
                                        byte flag = reader.cardSettings.blockFlag();
                                        // The plain block and its flag are saved through saveStep
                                        // before encryption.
                                        SessionStore.saveStep(reader.context, reader.cardSettings, flag, block);
                                        byte[] cipherBlock = CryptoUtil.encryptEcb(reader.cardSettings.sessionKey, chained);
                                        // The new ciphertext becomes the chain, so blocks must go
                                        // out strictly in order.
                                        reader.cardSettings.chain = cipherBlock;
                                        byte[] frame = Util.concatBytes(new byte[2], cipherBlock);
                                        ProtocolState sent = reader.cardSettings;
                                        frame[0] = sent.command;
                                        frame[1] = flag;
                                        reader.retries = 10;
                                        // When no invocations remain, step 12 sends the closing
                                        // value after this write. For example, a limit of 3 with
                                        // count 3 gives 0 and selects 12; count 2 gives 1 and
                                        // keeps 10.
                                        if ((sent.invocationLimit - sent.invocationCount >= 1 ? 0 : 1) != 0) {
                                            reader.retries = 12;
                                        }
                                        reader.postBytes(gatt, frame);
                                    }
                                } else {
                                    // Step 7 decrypts one 16-byte block from the reader; bit 7 of
                                    // byte 1 says another block follows.
                                    Cipher cipher = null;
                                    boolean more = Util.isBitSet(value[1], 7);
                                    byte[] received = Util.copyRange(value, 2, 16);
                                    byte[] sessionKey = reader.cardSettings.sessionKey;
                                    String cipherName = CryptoUtil.onesKey;
                                    // The session key from step 5 is used directly as the AES key.
                                    SecretKeySpec spec = new SecretKeySpec(sessionKey, "AES");
                                    try {
                                        cipher = Cipher.getInstance("AES/ECB/NoPadding");
                                        // Mode 2 is Cipher.DECRYPT_MODE; ECB without padding turns
                                        // exactly one 16-byte block into one plain block.
                                        cipher.init(2, spec);
                                    } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException e) {
                                        e.printStackTrace();
                                    }
                                    byte[] decrypted = CryptoUtil.runCipher(cipher, received);
                                    // XOR with the previous ciphertext after decryption completes
                                    // one CBC decryption step by hand; the received ciphertext
                                    // then becomes the new chain.
                                    byte[] plain = Util.xorBytes(reader.cardSettings.chain, decrypted);
                                    ProtocolState receiving = reader.cardSettings;
                                    if (plain != null && plain.length != 0) {
                                        // Decrypted bytes are appended to outBuffer in arrival
                                        // order.
                                        for (byte part : plain) {
                                            receiving.outBuffer.add(Byte.valueOf(part));
                                        }
                                    }
                                    ProtocolState chainState = reader.cardSettings;
                                    chainState.chain = received;
                                    byte flags = value[1];
                                    Context context = reader.context;
                                    // For commands other than 33, the flags and plain block go to
                                    // ReaderStatusRunnable; for 33 the flags pick a display.
                                    if (chainState.command != 33) {
                                        new Handler(context.getMainLooper()).postDelayed(new ReaderStatusRunnable(flags, plain, 0), 1L);
                                    } else if (flags == -125) {
                                        String confName = Util.bytesToHex(Util.copyRange(plain, 0, 14));
                                        String siteCode = Util.bytesToHex(Util.copyRange(plain, 14, 2));
                                        new Handler(context.getMainLooper()).postDelayed(new DisplayRunnable(confName, siteCode, 0), 1L);
                                    } else if (flags == -123) {
                                        String confName = Util.bytesToHex(Util.copyRange(plain, 0, 14));
                                        String option = Util.bytesToHex(Util.copyRange(plain, 14, 1));
                                        new Handler(context.getMainLooper()).postDelayed(new DisplayRunnable(confName, option, 1), 1L);
                                    } else {
                                        if (DebugLog.alertPending) {
                                            int parseInt = Integer.parseInt(Util.bytesToHex(new byte[]{plain[0], plain[1]}), 16);
                                            Math.abs((byte) (16 - parseInt % 16 + parseInt) / 16);
                                        }
                                        // Any other flag for command 33 clears alertPending and
                                        // posts DelayedAction(8).
                                        DebugLog.alertPending = false;
                                        new Handler(context.getMainLooper()).postDelayed(new DelayedAction(8), 1L);
                                    }
                                    // With more blocks to come, the pending data is sent back with
                                    // the next sequence number as step 8. That step's write
                                    // completion reads 00004302 again as step 7.
                                    if (more) {
                                        byte[] frame = Util.concatBytes(new byte[2], reader.cardSettings.pending);
                                        ProtocolState next = reader.cardSettings;
                                        frame[0] = next.command;
                                        byte round = next.round;
                                        // The sequence is round times 2, plus stage, plus 1, and
                                        // the reply must carry one more. For example, round 0 and
                                        // stage 0 send 1 and expect 2; round 1 then sends 3 and
                                        // expects 4.
                                        byte seq = (byte) (round * 2 + next.stage + 1);
                                        next.round = (byte) (round + 1);
                                        next.seq = seq + 1;
                                        frame[1] = seq;
                                        reader.retries = 8;
                                        reader.postBytes(gatt, frame);
                                    } else {
                                        // After the last block, hmacTruncated over nonce, card key
                                        // and payload is compared with the reader's value stored
                                        // as expected in step 5.
                                        byte[] payload = reader.cardSettings.payload();
                                        byte[] challenge = Util.concatBytes(Util.concatBytes(key, cardKey), payload);
                                        byte[] expected = CryptoUtil.hmacTruncated(reader.cardSettings.secret, challenge);
                                        ProtocolState checked = reader.cardSettings;
                                        checked.verified = Util.arraysEqual(expected, checked.expected);
                                        ProtocolState result = reader.cardSettings;
                                        if (result.verified) {
                                            result.verified = true;
                                            // On a match, a 16-byte answer is built from the
                                            // database. Its byte 0 is the result code that also
                                            // becomes the status; any code not set stays 0.
                                            CardDatabase database = reader.callback;
                                            byte[] request = result.payload();
                                            byte[] response;
                                            switch (result.command) {
                                                // Code 33 gives 35 when no key is stored, 34 when
                                                // checkKey rejects the request, 2 for a valid hash,
                                                // and otherwise 0.
                                                case 33:
                                                    response = new byte[16];
                                                    if (!database.hasKey()) {
                                                        response[0] = 35;
                                                    } else if (!database.checkKey(request)) {
                                                        response[0] = 34;
                                                    } else if (Vcard.isValidHash(request)) {
                                                        response[0] = 2;
                                                    }
                                                    result.status = response[0];
                                                    break;
                                                // Code 34 runs the same key checks, then returns the
                                                // stored card named by request bytes 0 to 13, or 32
                                                // if none exists.
                                                case 34:
                                                    response = new byte[16];
                                                    if (!database.hasKey()) {
                                                        response[0] = 35;
                                                    } else if (!database.checkKey(request)) {
                                                        response[0] = 34;
                                                    } else {
                                                        Vcard vcard = database.findCardByConfName(Util.bytesToHex(Util.copyRange(request, 0, 14)));
                                                        if (vcard != null) {
                                                            byte[] data = Util.padToBlockSize(Util.hexToBytes(vcard.getData()));
                                                            // The answer size is the padded data rounded down to
                                                            // whole blocks plus 32. For example, 32 data bytes
                                                            // give 64, with site code at 1-2, name at 16-29,
                                                            // option at 30 and data from 32.
                                                            response = new byte[data.length / 16 * 16 + 32];
                                                            byte[] siteCode = Util.hexToBytes(vcard.getSiteCode());
                                                            byte[] name = Util.hexToBytes(vcard.getName());
                                                            byte[] options = Util.hexToBytes(vcard.getOptions());
                                                            response[0] = 0;
                                                            response[1] = siteCode[0];
                                                            response[2] = siteCode[1];
                                                            System.arraycopy(name, 0, response, 16, 14);
                                                            response[30] = options[0];
                                                            response[31] = 0;
                                                            System.arraycopy(data, 0, response, 32, data.length);
                                                        } else {
                                                            response = new byte[16];
                                                            response[0] = 32;
                                                        }
                                                    }
                                                    result.status = response[0];
                                                    break;
                                                // Code 35, after the key checks, deletes a card that
                                                // is neither a valid hash nor protected, giving 0 on
                                                // success and 32 on failure; otherwise it gives 2.
                                                case 35:
                                                    response = new byte[16];
                                                    if (!database.hasKey()) {
                                                        response[0] = 35;
                                                    } else if (!database.checkKey(request)) {
                                                        response[0] = 34;
                                                    } else if (!Vcard.isValidHash(request)
                                                            && !database.isProtected(Util.bytesToHex(Util.copyRange(request, 0, 14)))) {
                                                        String name = Util.bytesToHex(Util.copyRange(request, 0, 14));
                                                        response = new byte[16];
                                                        if (database.deleteCard(name)) {
                                                            response[0] = 0;
                                                        } else {
                                                            response[0] = 32;
                                                        }
                                                    } else {
                                                        response[0] = 2;
                                                    }
                                                    result.status = response[0];
                                                    break;
                                                // Code 36 is like 33, but a protected name also
                                                // gives 2.
                                                case 36:
                                                    response = new byte[16];
                                                    if (!database.hasKey()) {
                                                        response[0] = 35;
                                                    } else if (!database.checkKey(request)) {
                                                        response[0] = 34;
                                                    } else if (Vcard.isValidHash(request)
                                                            || database.isProtected(Util.bytesToHex(Util.copyRange(request, 0, 14)))) {
                                                        response[0] = 2;
                                                    }
                                                    result.status = response[0];
                                                    break;
                                                // Code 37 gives 0 when the named card exists and 32
                                                // otherwise.
                                                case 37: {
                                                    byte[] nameBytes = Util.copyRange(request, 0, 14);
                                                    boolean exists = database.cardExists(Util.bytesToHex(nameBytes));
                                                    response = new byte[16];
                                                    result.status = response[0];
                                                    if (!exists) {
                                                        response[0] = 32;
                                                    }
                                                    result.status = response[0];
                                                    break;
                                                }
                                                // Code 38 gives 2 for a valid hash, 36 when the name
                                                // is already stored, and otherwise 0.
                                                case 38: {
                                                    response = new byte[16];
                                                    byte[] nameBytes = Util.copyRange(request, 0, 14);
                                                    if (Vcard.isValidHash(request)) {
                                                        response[0] = 2;
                                                    } else if (database.cardExists(Util.bytesToHex(nameBytes))) {
                                                        response[0] = 36;
                                                    }
                                                    result.status = response[0];
                                                    break;
                                                }
                                                // Code 39 gives 37 while the database is syncing;
                                                // otherwise it gives 0 and leaves the status
                                                // unchanged.
                                                case 39:
                                                    response = new byte[16];
                                                    if (database.syncing) {
                                                        response[0] = 37;
                                                        result.status = 37;
                                                    }
                                                    break;
                                                default:
                                                    // Unknown commands build no answer, so whatever
                                                    // response was set earlier stays in place.
                                                    response = null;
                                                    break;
                                            }
                                            if (response != null) {
                                                result.setResponse(response);
                                            }
                                            // The pending data goes out with the next sequence
                                            // number as step 9. That step's write completion
                                            // starts sending the encrypted answer.
                                            byte[] frame = Util.concatBytes(new byte[2], reader.cardSettings.pending);
                                            ProtocolState next = reader.cardSettings;
                                            frame[0] = next.command;
                                            byte round = next.round;
                                            byte seq = (byte) (round * 2 + next.stage + 1);
                                            next.round = (byte) (round + 1);
                                            next.seq = seq + 1;
                                            frame[1] = seq;
                                            reader.retries = 9;
                                            reader.postBytes(gatt, frame);
                                        } else {
                                            // A mismatch records status 1, saves the state and
                                            // disconnects without answering.
                                            result.verified = false;
                                            result.status = 1;
                                            SessionStore.save(reader.context, result);
                                            gatt.disconnect();
                                        }
                                    }
                                }
                            } else {
                                // Step 5 picks the secret for the command, checks the reader's
                                // value over nonce and card key, and derives the session key.
                                ProtocolState keyed = reader.cardSettings;
                                byte command = keyed.command;
                                String secret;
                                // Code 4 and codes 32, 37 and 38 use buildSecondaryKey. 33, 35 and
                                // 36 use primaryKey, 34 uses secondaryKey, and 39 uses a key from
                                // ArcBlue.config. 64 and 65 keep the secret already set; any other
                                // code gets null.
                                if (command != 4) {
                                    if (command == 64 || command == 65) {
                                        secret = keyed.secret;
                                    } else {
                                        switch (command) {
                                            case 32:
                                            case 37:
                                            case 38:
                                                secret = CryptoUtil.buildSecondaryKey();
                                                break;
                                            case 33:
                                            case 35:
                                            case 36:
                                                secret = CryptoUtil.primaryKey;
                                                break;
                                            case 34:
                                                secret = CryptoUtil.secondaryKey;
                                                break;
                                            case 39:
                                                secret = Util.bytesToHex(new KeyTransform(3).apply(ArcBlue.config.key));
                                                break;
                                            default:
                                                secret = null;
                                                break;
                                        }
                                    }
                                } else {
                                    secret = CryptoUtil.buildSecondaryKey();
                                }
                                keyed.secret = secret;
                                // The challenge is the nonce followed by the card key; step 7
                                // appends the payload to the same pair.
                                byte[] challenge = Util.concatBytes(key, cardKey);
                                byte[] expected = CryptoUtil.hmacTruncated(reader.cardSettings.secret, challenge);
                                // Bytes 2 to 17 of the reply are kept as expected and reused in
                                // step 7 for the payload check.
                                reader.cardSettings.expected = Util.copyRange(value, 2, 16);
                                ProtocolState derived = reader.cardSettings;
                                // The session key is sha256 of deriveKey(secret, true), passed
                                // with the card key to mixKeys.
                                derived.sessionKey = CryptoUtil.mixKeys(CryptoUtil.sha256(CryptoUtil.deriveKey(derived.secret, true)), cardKey);
                                ProtocolState chainState = reader.cardSettings;
                                // The card key is the first chain value in both directions.
                                chainState.chain = cardKey;
                                if (Util.arraysEqual(expected, chainState.expected)) {
                                    ProtocolState current = reader.cardSettings;
                                    CardDatabase database = reader.callback;
                                    current.payload();
                                    byte code = current.command;
                                    // Code 4 answers with 16 zero bytes and code 32 with a card
                                    // listing; other codes keep any answer already set.
                                    if (code != 4) {
                                        if (code == 32) {
                                            // The listing uses cachedCards, read once and reused
                                            // until a database change clears it.
                                            if (database.cachedCards == null) {
                                                database.cachedCards = database.readCards(true);
                                            }
                                            List cards = database.cachedCards;
                                            byte[] listing;
                                            if (cards != null && cards.size() != 0) {
                                                // A 16-byte header with the count in byte 1 is
                                                // followed by one 16-byte block per card, holding
                                                // its hex-decoded conf name. For example, 3 cards
                                                // give 64 bytes, and no cards give 32 zero bytes.
                                                // The count is stored as a single byte.
                                                listing = new byte[database.cachedCards.size() * 16 + 16];
                                                listing[1] = (byte) database.cachedCards.size();
                                                for (int index = 0; index < database.cachedCards.size(); index++) {
                                                    byte[] nameBytes = Util.hexToBytes(((Vcard) database.cachedCards.get(index)).getConfName());
                                                    System.arraycopy(nameBytes, 0, listing, index * 16 + 16, nameBytes.length);
                                                }
                                            } else {
                                                listing = new byte[32];
                                            }
                                            current.setResponse(listing);
                                        }
                                    } else {
                                        current.setResponse(new byte[16]);
                                    }
                                    // The first outgoing block is chained, saved, encrypted and
                                    // sent exactly as in step 10.
                                    byte[] block = reader.cardSettings.nextBlock();
                                    byte[] chained = Util.xorBytes(reader.cardSettings.chain, block);
                                    byte flag = reader.cardSettings.blockFlag();
                                    SessionStore.saveStep(reader.context, reader.cardSettings, flag, block);
                                    byte[] cipherBlock = CryptoUtil.encryptEcb(reader.cardSettings.sessionKey, chained);
                                    reader.cardSettings.chain = cipherBlock;
                                    byte[] frame = Util.concatBytes(new byte[2], cipherBlock);
                                    ProtocolState sent = reader.cardSettings;
                                    frame[0] = sent.command;
                                    frame[1] = flag;
                                    reader.retries = 10;
                                    if ((sent.invocationLimit - sent.invocationCount >= 1 ? 0 : 1) != 0) {
                                        reader.retries = 12;
                                    }
                                    reader.postBytes(gatt, frame);
                                } else if (reader.isCardProtocol()) {
                                    byte[] frame = new byte[18];
                                    frame[0] = reader.cardSettings.command;
                                    frame[1] = -3;
                                    reader.retries = 13;
                                    reader.postBytes(gatt, frame);
                                } else {
                                    // Otherwise the phone answers with hmacTruncated over card key
                                    // then nonce, the reverse order, and moves to stage 1.
                                    reader.cardSettings.stage = 1;
                                    byte[] reverse = Util.concatBytes(cardKey, key);
                                    byte[] answer = CryptoUtil.hmacTruncated(reader.cardSettings.secret, reverse);
                                    byte[] frame = Util.concatBytes(new byte[2], answer);
                                    ProtocolState next = reader.cardSettings;
                                    frame[0] = next.command;
                                    // With stage 1 the frame carries sequence 2 and the reply must
                                    // carry 3. Step 6 makes the write completion read 00004302 as
                                    // step 7.
                                    byte seq = (byte) (next.stage + 1);
                                    next.seq = seq + 1;
                                    frame[1] = seq;
                                    reader.retries = 6;
                                    reader.postBytes(gatt, frame);
                                }
                            }
                        }
                    }
                }
                return;
            }
            // Any mode other than 0 hands the value and a BleStatus built from status to
            // invokeNotifyCallback.
            default: {
                BleGattManager session = (BleGattManager) this.target;
                BleGattManager.characteristicKey(characteristic);
                BleGattManager.describeGattStatus(session, status);
                DebugLog.dump(characteristic.getValue());
                BleGattManager.invokeNotifyCallback(session, characteristic, BleStatus.fromStatus(status, "onCharacteristicRead"));
                return;
            }
        }
    }

    /**
     * Mode 0 treats a finished write as the end of the current step and uses the step number to
     * choose the next read or write. Other modes forward to the manager's write callback.
     */
    @Override
    public final void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        switch (this.mode) {
            case 0: {
                ReaderSession reader = (ReaderSession) this.target;
                // Called first, as in the read callback.
                reader.session.scheduleRestart();
                reader.gatt = gatt;
                ReaderLink device = reader.cardState;
                byte[] cardKey = device.cardKey;
                // Step 3 reads the card key, 6 and 8 read 00004302 as step 7, and 9 sends the next
                // block. 10 and 11 read 00004302, 12 sends the closing value, and 13 checks for
                // remaining visitors.
                int step = reader.retries;
                if (step != 3) {
                    if (step != 6) {
                        switch (step) {
                            case 8:
                                reader.retries = 7;
                                reader.postCharacteristic(gatt, ReaderSession.findCharacteristic(gatt, "00004302"));
                                break;
                            // Unlike step 10, this path calls nextBlock without incrementing
                            // invocationCount.
                            case 9: {
                                byte[] block = reader.cardSettings.nextBlock();
                                byte[] chained = Util.xorBytes(reader.cardSettings.chain, block);
                                byte flag = reader.cardSettings.blockFlag();
                                SessionStore.saveStep(reader.context, reader.cardSettings, flag, block);
                                byte[] cipherBlock = CryptoUtil.encryptEcb(reader.cardSettings.sessionKey, chained);
                                reader.cardSettings.chain = cipherBlock;
                                byte[] frame = Util.concatBytes(new byte[2], cipherBlock);
                                ProtocolState sent = reader.cardSettings;
                                frame[0] = sent.command;
                                frame[1] = flag;
                                reader.retries = 10;
                                if ((sent.invocationLimit - sent.invocationCount >= 1 ? 0 : 1) != 0) {
                                    reader.retries = 12;
                                }
                                reader.postBytes(gatt, frame);
                                break;
                            }
                            case 10:
                                reader.postCharacteristic(gatt, ReaderSession.findCharacteristic(gatt, "00004302"));
                                break;
                            case 11:
                                reader.postCharacteristic(gatt, ReaderSession.findCharacteristic(gatt, "00004302"));
                                break;
                            // The closing value is hmacTruncated over card key and finalBlock, and
                            // its sequence continues after the blocks. For example, round 1, stage
                            // 0 and invocationCount 1 give offset 2 and sequence 3, so 4 is
                            // expected.
                            case 12: {
                                byte[] challenge = Util.concatBytes(cardKey, reader.cardSettings.finalBlock());
                                byte[] mac = CryptoUtil.hmacTruncated(reader.cardSettings.secret, challenge);
                                byte[] frame = Util.concatBytes(new byte[2], mac);
                                ProtocolState state = reader.cardSettings;
                                frame[0] = state.command;
                                int offset = (state.round - 1) * 2 + 2 + state.stage;
                                byte seq = (byte) ((state.invocationCount - 1) * 2 + offset + 1);
                                state.seq = seq + 1;
                                frame[1] = seq;
                                reader.retries = 11;
                                reader.postBytes(gatt, frame);
                                break;
                            }
                            // Step 13 compares vcardIndex with the size of the visitor list; a
                            // null list always polls 00004304 again.
                            case 13: {
                                ProtocolState state = reader.cardSettings;
                                List visitors = state.vcards;
                                // All visitors have been handled
                                if (visitors != null && visitors.size() <= state.vcardIndex) {
                                    // Status 20 is set before CompletionRunnable is posted on
                                    // mainHandler and the link is closed.
                                    reader.cardSettings.status = 20;
                                    reader.mainHandler.post(new com.evrivo.developmentkit.CompletionRunnable(reader));
                                    gatt.disconnect();
                                    break;
                                }
                                reader.postCharacteristic(gatt, ReaderSession.findCharacteristic(gatt, "00004304"));
                                break;
                            }
                            default:
                                break;
                        }
                    } else {
                        // Step 6: the phone's own value was written, so the reply is read as step
                        // 7.
                        reader.retries = 7;
                        reader.postCharacteristic(gatt, ReaderSession.findCharacteristic(gatt, "00004302"));
                    }
                } else {
                    // Step 3: the opening frame was written. paused now lets bit 7 of later
                    // 00004304 flags keep polling, and step 4 reads the card key.
                    reader.paused = true;
                    reader.retries = 4;
                    if (device.isReady()) {
                        ReaderSession.sleepQuietly(200);
                    }
                    reader.postCharacteristic(gatt, ReaderSession.findCharacteristic(gatt, "00004303"));
                }
                return;
            }
            default: {
                BleGattManager session = (BleGattManager) this.target;
                BleGattManager.characteristicKey(characteristic);
                BleGattManager.describeGattStatus(session, status);
                DebugLog.dump(characteristic.getValue());
                BleGattManager.invokeWriteWatchdogCallback(session, characteristic, BleStatus.fromStatus(status, "onCharacteristicWrite"));
                return;
            }
        }
    }

    /**
     * Mode 0 resets the session and starts discovery on connect. On disconnect it either
     * reconnects or ends the exchange. Other modes report the state to the manager.
     */
    @Override
    public final void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        switch (this.mode) {
            case 0:
                // newState 0 is STATE_DISCONNECTED and 2 is STATE_CONNECTED; mode 0 ignores every
                // other state.
                if (newState != 0) {
                    // On connect, disconnecting is set so that a later disconnect with status 0
                    // can count as success, and the static busy flag is cleared.
                    if (newState == 2) {
                        ((ReaderSession) this.target).disconnecting = true;
                        ReaderSession.busy = false;
                        ReaderSession reader = (ReaderSession) this.target;
                        // The step number and the reading and writing flags start fresh for the
                        // new connection.
                        reader.retries = 0;
                        reader.reading = false;
                        reader.writing = false;
                        ReaderSession current = (ReaderSession) this.target;
                        if (current.retries != 0) {
                            current.onGattDisconnected(gatt, false);
                        } else {
                            // Step 1 marks discovery in progress; onServicesDiscovered acts only
                            // in this step.
                            current.retries = 1;
                            current.gatt = gatt;
                            // Without a cardState there is nothing to exchange, so the connection
                            // goes to closeGatt.
                            if (current.cardState == null) {
                                current.closeGatt(gatt);
                            } else {
                                // Discovery starts, then link state 3 and DelayedAction(11) are
                                // posted to the main looper.
                                gatt.discoverServices();
                                ReaderSession started = (ReaderSession) this.target;
                                Context context = started.context;
                                ReaderLink device = started.cardState;
                                new Handler(context.getMainLooper()).postDelayed(new ReaderStateRunnable(device, 3), 1L);
                                Context mainContext = ((ReaderSession) this.target).context;
                                new Handler(mainContext.getMainLooper()).postDelayed(new DelayedAction(11), 1L);
                            }
                        }
                    }
                } else {
                    // A disconnect in steps 99, 0 or 1, before any exchange has begun, leads to a
                    // reconnect while attempts remain.
                    ReaderSession reader = (ReaderSession) this.target;
                    if (reader.cardState != null) {
                        int step = reader.retries;
                        if (step == 99 || step == 0 || step == 1) {
                            int attempts = reader.retryCount;
                            // retryCount counts early disconnects. Counts 0 through 4 reconnect,
                            // with refresh called when the count reaches 5; a sixth early
                            // disconnect sets status 21.
                            int next = reader.retryCount = attempts + 1;
                            if (attempts < 5) {
                                if (next == 5) {
                                    // Clear the GATT cache before the last attempt
                                    try {
                                        // refresh is found by reflection because it is not part of
                                        // the public BluetoothGatt API; any failure is printed and
                                        // the reconnect goes ahead.
                                        Method method = gatt.getClass().getMethod("refresh");
                                        if (method != null) {
                                            method.invoke(gatt);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                ReaderSession retry = (ReaderSession) this.target;
                                // The step number and flags are reset so the new connection starts
                                // from step 0.
                                retry.retries = 0;
                                retry.reading = false;
                                retry.writing = false;
                                ReaderSession again = (ReaderSession) this.target;
                                // The old BluetoothGatt is closed before connectGatt opens a new
                                // one, with autoConnect false and disconnectTask as callback.
                                gatt.close();
                                again.cardState.device.connectGatt(again.context, false, again.disconnectTask);
                                return;
                            }
                            // After the last attempt the exchange ends with status 21;
                            // cardSettings must not be null here.
                            reader.cardSettings.status = 21;
                            reader.onGattDisconnected(gatt, false);
                            return;
                        }
                    }
                    ProtocolState settings = reader.cardSettings;
                    // A disconnect counts as success only when a ProtocolState exists, its status
                    // is 0, and disconnecting was set by a connect.
                    if (settings != null && settings.status == 0 && reader.disconnecting) {
                        ((ReaderSession) this.target).onGattDisconnected(gatt, true);
                    } else {
                        ((ReaderSession) this.target).onGattDisconnected(gatt, false);
                    }
                }
                return;
            // Mode 1: on a successful connect the device info gets the gatt and goes to the
            // listener. On disconnect the manager is closed. Status 133 in any other state calls
            // connect again.
            default: {
                BleGattManager session = (BleGattManager) this.target;
                Locale locale = Locale.US;
                Object[] args = new Object[3];
                args[0] = BleGattManager.describeGattStatus(session, status);
                HashMap names = StatusNames.names;
                String stateName;
                // newState is named as in BluetoothProfile: 0 Disconnected, 1 Connecting, 2
                // Connected, 3 Disconnecting; anything else becomes Unknown with its number.
                if (newState == 0) {
                    stateName = "Disconnected";
                } else if (newState == 1) {
                    stateName = "Connecting";
                } else if (newState == 2) {
                    stateName = "Connected";
                } else if (newState != 3) {
                    stateName = String.format(locale, "Unknown-%d", Integer.valueOf(newState));
                } else {
                    stateName = "Disconnecting";
                }
                args[1] = stateName;
                args[2] = newState;
                String.format(locale, "status: %s, newState: %s (%d)", args);
                if (status == 0 && newState == 2) {
                    try {
                        // The gatt is attached to the device info before the listener sees it;
                        // listener exceptions are swallowed.
                        BleDeviceInfo extras = session.session;
                        extras.gatt = session.gatt;
                        BleStatus listener = session.listener;
                        if (listener != null) {
                            listener.report(extras);
                        }
                    } catch (Exception e) {
                    }
                } else if (newState == 0) {
                    // A stored lastDisconnectCallback takes priority. Otherwise a status is built
                    // from this event, with a Disconnected status as the fallback if that is null.
                    BleStatus lastStatus = session.lastDisconnectCallback;
                    if (lastStatus == null) {
                        lastStatus = BleStatus.fromStatus(status, "onConnectionStateChanged");
                    }
                    BleGattManager.closeGatt(session, lastStatus == null ? new BleStatus(ConnectionState.Disconnected) : lastStatus);
                } else if (status == 133) {
                    // Exceptions from connect are swallowed.
                    try {
                        session.gatt.connect();
                    } catch (Exception e) {
                    }
                }
                return;
            }
        }
    }

    /**
     * Mode 0 continues only on success and only in step 1. Other modes pass the result to the
     * manager's one-shot services callback.
     */
    @Override
    public final void onServicesDiscovered(BluetoothGatt gatt, int status) {
        switch (this.mode) {
            case 0:
                if (status == 0) {
                    ReaderSession reader = (ReaderSession) this.target;
                    if (reader.retries == 1) {
                        reader.gatt = gatt;
                        reader.paused = false;
                        // pendingCodes is created anew for each discovered connection.
                        reader.pendingCodes = new ArrayList<>();
                        // With a ProtocolState and the card protocol, commands begin at once
                        // through processNextCommand and the timeouts are copied; otherwise
                        // 00004304 is polled and the step becomes 2.
                        if (reader.cardSettings != null && reader.isCardProtocol()) {
                            reader.processNextCommand(gatt);
                            ProtocolState settings = reader.cardSettings;
                            if (settings != null) {
                                reader.secondTimeout = settings.secondTimeoutMs;
                                reader.firstTimeout = settings.firstTimeoutMs;
                            } else {
                                reader.secondTimeout = 3000;
                                reader.firstTimeout = 1000;
                            }
                        } else {
                            // postCharacteristic is called before retries becomes 2.
                            reader.postCharacteristic(gatt, ReaderSession.findCharacteristic(gatt, "00004304"));
                            reader.retries = 2;
                        }
                    }
                }
                return;
            default: {
                Object[] args = new Object[1];
                BleGattManager session = (BleGattManager) this.target;
                Locale locale = Locale.US;
                args[0] = BleGattManager.describeGattStatus(session, status);
                String.format(locale, "status: %s", args);
                BleStatus result = BleStatus.fromStatus(status, "onServicesDiscovered");
                MtuCallback callback = session.servicesCallback;
                // The callback is cleared before it runs, so it fires once and may register a new
                // one; its exceptions are swallowed.
                session.servicesCallback = null;
                if (callback != null) {
                    try {
                        callback.onResult(session.session, result);
                    } catch (Exception e) {
                    }
                }
                return;
            }
        }
    }

    /**
     * Mode 0 ignores notifications and works only from reads. Other modes dispatch to the listener
     * registered for that characteristic.
     */
    @Override
    public final void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        switch (this.mode) {
            case 0:
                super.onCharacteristicChanged(gatt, characteristic);
                return;
            default:
                BleGattManager session = (BleGattManager) this.target;
                BleGattManager.characteristicKey(characteristic);
                DebugLog.dump(characteristic.getValue());
                // This listener stays registered, unlike the one-shot callbacks, and receives a
                // null status.
                CharacteristicListener listener = (CharacteristicListener) session.notifyCallbacks.get(BleGattManager.characteristicKey(characteristic));
                if (listener != null) {
                    try {
                        listener.onChanged(session.session, characteristic, null);
                    } catch (Exception e) {
                    }
                }
                return;
        }
    }

    /**
     * Only mode 1 forwards. The callback for this descriptor is removed before it runs, so each
     * read needs a fresh registration.
     */
    @Override
    public final void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        switch (this.mode) {
            case 1: {
                BleGattManager session = (BleGattManager) this.target;
                BleGattManager.descriptorKey(descriptor);
                BleGattManager.describeGattStatus(session, status);
                DebugLog.dump(descriptor.getValue());
                BleStatus result = BleStatus.fromStatus(status, "onDescriptorRead");
                HashMap callbacks = session.descriptorCallbacks;
                DescriptorCallback callback = (DescriptorCallback) callbacks.get(BleGattManager.descriptorKey(descriptor));
                callbacks.remove(BleGattManager.descriptorKey(descriptor));
                if (callback != null) {
                    try {
                        callback.onResult(session.session, descriptor, result);
                    } catch (Exception e) {
                    }
                }
                return;
            }
            default:
                super.onDescriptorRead(gatt, descriptor, status);
                return;
        }
    }

    /**
     * Mode 1 passes the status to invokeDescriptorCallback; other modes use the base class.
     */
    @Override
    public final void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        switch (this.mode) {
            case 1: {
                BleGattManager session = (BleGattManager) this.target;
                BleGattManager.descriptorKey(descriptor);
                BleGattManager.describeGattStatus(session, status);
                DebugLog.dump(descriptor.getValue());
                BleGattManager.invokeDescriptorCallback(session, descriptor, BleStatus.fromStatus(status, "onDescriptorWrite"));
                return;
            }
            default:
                super.onDescriptorWrite(gatt, descriptor, status);
                return;
        }
    }

    /**
     * Mode 1 records the negotiated MTU and calls the one-shot stateListener.
     */
    @Override
    public final void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
        switch (this.mode) {
            case 1: {
                BleGattManager session = (BleGattManager) this.target;
                session.session.markUpdated();
                BleDeviceInfo extras = session.session;
                // mtu is cleared first, so after a failed request it is null rather than an old
                // size.
                extras.mtu = null;
                if (status == 0) {
                    extras.mtu = mtu;
                }
                BleStatus result = BleStatus.fromStatus(status, "onMtuChanged");
                MtuCallback callback = session.stateListener;
                session.stateListener = null;
                if (callback != null) {
                    try {
                        callback.onResult(extras, result);
                    } catch (Exception e) {
                    }
                }
                return;
            }
            default:
                super.onMtuChanged(gatt, mtu, status);
                return;
        }
    }

    /**
     * Mode 1 updates RSSI only on success and calls the one-shot pollWatchdog.
     */
    @Override
    public final void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
        switch (this.mode) {
            case 1: {
                BleGattManager session = (BleGattManager) this.target;
                session.session.markUpdated();
                BleDeviceInfo extras = session.session;
                if (status == 0) {
                    extras.rssi = rssi;
                    // The timestamp is wall-clock milliseconds at arrival, letting callers judge
                    // how old the reading is.
                    extras.rssiTime = System.currentTimeMillis();
                }
                BleStatus result = BleStatus.fromStatus(status, "onReadRemoteRssi");
                RssiCallback callback = session.pollWatchdog;
                session.pollWatchdog = null;
                if (callback != null) {
                    try {
                        callback.onRssiUpdated(extras, result);
                    } catch (Exception e) {
                    }
                }
                return;
            }
            default:
                super.onReadRemoteRssi(gatt, rssi, status);
                return;
        }
    }

    @Override
    public final void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
        switch (this.mode) {
            case 1:
                // Reliable writes need no handling for a BleGattManager
                return;
            default:
                // Modes other than 1 defer to the base class.
                super.onReliableWriteCompleted(gatt, status);
                return;
        }
    }
}

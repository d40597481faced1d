package com.orange;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.SystemClock;

import com.evrivo.developmentkit.ArcBlue;
import com.evrivo.developmentkit.Thresholds;
import com.evrivo.developmentkit.Util;

import java.util.ArrayList;

/**
 * A reader the BLE scan sees. Its advertisement carries ten bytes after the company id: the site
 * code (2), the version, the protocol, the protocol type, the flags (bit 0 BLE ready, 1 BLE ready
 * now, 2 paired card present, 3 card present, 4 reader active, 5 CSN supported), the BLE activation
 * radius and card tap (one nibble each), the reader and card-link radii, the card type and range
 * option, and the slot. The RSSI of its last advertisements tells how near it is.
 */
public final class ReaderLink implements Cloneable {
    /** RSSI thresholds (dBm) at 10, 20, 30, 50 and 100 cm, for ARCS and ARC1S readers. */
    public static final String DEFAULT_THRESHOLDS = "-55,-58,-60,-63,-65,-68,-70,-73,-75,-78";
    private static final Thresholds THRESHOLDS = Util.toThresholds(Util.parseThresholdMatrix(DEFAULT_THRESHOLDS));
    /** A reader not heard for this long (ms) is not present any more. */
    public static final long PRESENCE_MS = 5000L;

    public final Context context;
    public BluetoothDevice device;
    public ArcBlue arcBlue;
    public ArrayList rssiHistory = new ArrayList();
    public byte[] rawData;
    public byte[] siteCodeBytes = new byte[2];
    public byte[] cardKey;
    public byte version;
    public byte protocol;
    public byte protocolType;
    public byte minBleActivationRadius;
    public byte minEffectiveCardTap;
    public byte maxReaderRadius;
    public byte maxCardLinkRadius;
    public byte cardType;
    public byte rangeOption;
    public byte slot;
    public boolean bleReady;
    public boolean justBleReady;
    public boolean pairedCardPresent;
    public boolean cardPresent;
    public boolean readerActive;
    public boolean csnSupported;
    public boolean hasMatchingSite;
    public boolean forced;
    public boolean cleared;
    public ArrayList entries = new ArrayList();
    public int mode;
    public int phase;
    public long lastSeen;

    public ReaderLink(Context context, BluetoothDevice device, int rssi, byte[] data, ArcBlue arcBlue) {
        this.context = context;
        this.device = device;
        this.arcBlue = arcBlue;
        this.rawData = data;
        rssiHistory.add(rssi);
        markSeen();
        parseData(data);
    }

    public void markSeen() {
        lastSeen = SystemClock.elapsedRealtime();
    }

    public void parseData(byte[] data) {
        if (data == null || data.length < 10) {
            return;
        }
        siteCodeBytes = Util.copyRange(data, 0, 2);
        version = data[2];
        protocol = data[3];
        protocolType = data[4];
        bleReady = Util.isBitSet(data[5], 0);
        justBleReady = Util.isBitSet(data[5], 1);
        pairedCardPresent = Util.isBitSet(data[5], 2);
        cardPresent = Util.isBitSet(data[5], 3);
        readerActive = Util.isBitSet(data[5], 4);
        csnSupported = Util.isBitSet(data[5], 5);
        minBleActivationRadius = (byte) (data[6] >> 4 & 0x0F);
        minEffectiveCardTap = (byte) (data[6] & 0x0F);
        maxReaderRadius = (byte) (data[7] >> 4 & 0x0F);
        maxCardLinkRadius = (byte) (data[7] & 0x0F);
        cardType = (byte) (data[8] >> 4 & 0x0F);
        rangeOption = (byte) (data[8] & 0x0F);
        slot = data[9];
        ArrayList cards = arcBlue.getCardManager().getCardsBySite(Util.bytesToHex(siteCodeBytes));
        hasMatchingSite = cards != null && !cards.isEmpty();
    }

    public String getId() {
        return device.getAddress();
    }

    public byte getProtocol() {
        return protocol;
    }

    public byte getRangeOption() {
        return rangeOption;
    }

    public boolean isAvailable() {
        return !cleared || isPresent();
    }

    public boolean isPresent() {
        return !rssiHistory.isEmpty() && SystemClock.elapsedRealtime() - lastSeen <= PRESENCE_MS;
    }

    public boolean isReady() {
        return readerActive;
    }

    public int getPhase() {
        return phase;
    }

    /** The mean RSSI of the last advertisements, in dBm. */
    public int getSignalLevel(Context context) {
        if (rssiHistory.isEmpty()) {
            return -127;
        }
        int sum = 0;
        for (Object rssi : rssiHistory) {
            sum += (Integer) rssi;
        }
        return sum / rssiHistory.size();
    }

    /** The RSSI a reader of the kind must reach at its range option (0 to 4: 10 to 100 cm). */
    public int getRequiredLevel(int kind, int range) {
        boolean arc1s = Util.isBitSet((byte) kind, 0);
        switch (Math.max(0, Math.min(4, range))) {
            case 0:
                return arc1s ? THRESHOLDS.ARC1S_10cm : THRESHOLDS.ARCS_10cm;
            case 1:
                return arc1s ? THRESHOLDS.ARC1S_20cm : THRESHOLDS.ARCS_20cm;
            case 2:
                return arc1s ? THRESHOLDS.ARC1S_30cm : THRESHOLDS.ARCS_30cm;
            case 3:
                return arc1s ? THRESHOLDS.ARC1S_50cm : THRESHOLDS.ARCS_50cm;
            default:
                return arc1s ? THRESHOLDS.ARC1S_100cm : THRESHOLDS.ARCS_100cm;
        }
    }

    /** The distance in cm the RSSI suggests: 1 m at -59 dBm, path-loss exponent Util.getConstantValue. */
    public int getDistance(Context context) {
        double exponent = Util.getConstantValue(0);
        return (int) (100 * Math.pow(10, (-59 - getSignalLevel(context)) / (10 * exponent)));
    }

    /** The RSSI passed on with an authentication. */
    public int lookupFlags(Context context) {
        return getSignalLevel(context);
    }

    /** Near when the mean RSSI of the last advertisements is -60 dBm or stronger. */
    public boolean isNearby() {
        return getSignalLevel(context) >= -60;
    }

    @Override
    public ReaderLink clone() {
        try {
            ReaderLink copy = (ReaderLink) super.clone();
            copy.rssiHistory = new ArrayList(rssiHistory);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}

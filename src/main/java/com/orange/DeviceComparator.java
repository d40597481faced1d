package com.orange;

import com.brivono.fs.trframework.TRDevice;

import java.util.Comparator;

/**
 * Orders devices by one key: 0 average RSSI, 1 battery level, 2 time since last update, 3 serial
 * number, 4 device name; a device without the value comes first.
 */
public class DeviceComparator implements Comparator<TRDevice> {
    private final boolean ascending;
    private final int key;

    public DeviceComparator(boolean ascending, int key) {
        this.ascending = ascending;
        this.key = key;
    }

    @Override
    public int compare(TRDevice a, TRDevice b) {
        int result = Comparator.nullsFirst(Comparator.<Comparable<Object>>naturalOrder())
                .compare(value(a), value(b));
        return ascending ? result : -result;
    }

    @SuppressWarnings("unchecked")
    private Comparable<Object> value(TRDevice device) {
        switch (key) {
            case 0: return (Comparable<Object>) (Comparable<?>) device.getAverageRssiValue();
            case 1: return (Comparable<Object>) (Comparable<?>) device.getBrokerBatteryLevel();
            case 2: return (Comparable<Object>) (Comparable<?>) device.getTimeSinceLastUpdate();
            case 3: return (Comparable<Object>) (Comparable<?>) device.getSerialNumber();
            default: return (Comparable<Object>) (Comparable<?>) device.getDeviceName();
        }
    }
}

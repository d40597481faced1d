package com.orange;

/** The connection flow a lock runs: legacy locks, or the newer ones that advertise key data. */
public enum BleStackType {
    LEGACY,
    BLUENET
}

package com.orange;

/**
 * A broker's capabilities read from its two capability words. The main word uses the
 * advertisement's bits (1 one-way RMS, 4 iBeacon); the extended word holds 1 timed access,
 * 2 access code, 4 module code, 8 advanced beacon supported, 16 advanced beacon available, the
 * time slot count in bits 8 to 15 and the capability version in bits 16 to 23.
 */
public class DeviceCapabilitiesEntry {
    public int version;
    public boolean rmsSupported;
    public boolean iBeaconSupported;
    public boolean timedAccessSupported;
    public boolean accessCodeSupported;
    public boolean moduleCodeSupported;
    public boolean advancedBeaconSupported;
    public boolean advancedBeaconAvailable;
    public int timeSlotCount;

    public static DeviceCapabilitiesEntry parse(int capabilityFlags, int extendedFlags) {
        DeviceCapabilitiesEntry entry = new DeviceCapabilitiesEntry();
        entry.rmsSupported = SessionStore.hasFlag(capabilityFlags, 1);
        entry.iBeaconSupported = SessionStore.hasFlag(capabilityFlags, 4);
        entry.timedAccessSupported = SessionStore.hasFlag(extendedFlags, 1);
        entry.accessCodeSupported = SessionStore.hasFlag(extendedFlags, 2);
        entry.moduleCodeSupported = SessionStore.hasFlag(extendedFlags, 4);
        entry.advancedBeaconSupported = SessionStore.hasFlag(extendedFlags, 8);
        entry.advancedBeaconAvailable = SessionStore.hasFlag(extendedFlags, 16);
        entry.timeSlotCount = (extendedFlags >> 8) & 0xFF;
        entry.version = (extendedFlags >> 16) & 0xFF;
        return entry;
    }
}

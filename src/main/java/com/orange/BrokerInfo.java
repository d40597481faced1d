package com.orange;

/**
 * The capability words a broker reports about itself; DeviceCapabilitiesEntry reads them.
 */
public class BrokerInfo {
    public int capabilityFlags;
    public int extendedCapabilityFlags;
}

package com.orange;

/**
 * What a connected lock reports about itself.
 */
public class DeviceInfo {
    public short protocolVersion;
}

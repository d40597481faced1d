package com.orange;

/**
 * A broker's status message as read from a device, which TRBrokerConfig.fillFromStatus copies.
 */
public class BrokerStatus {
    public long serialNumber;
    public long systemCode;
    public int familyCode;
    public int productCode;
    /** Byte 0 the battery level, byte 1 the voltage in tenths of a volt. */
    public byte[] batteryStatus;
    public byte[] connectResponse;
    public int firmwareVersion;
    public long brokerTime;
    public long phoneTime;
}

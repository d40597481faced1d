package com.orange;

/**
 * The JSON keys of the device names and flash progress, as their fill methods read them.
 */
public final class JsonKeys {
    public static final String accessCategoryId = "accessCategoryId";
    public static final String assignedDeviceSerial = "assignedDeviceSerial";
    public static final String beaconPeriodMs = "beaconPeriodMs";
    public static final String beaconTxPower = "beaconTxPower";
    public static final String description = "description";
    public static final String deviceName = "deviceName";
    public static final String deviceNameId = "deviceNameId";
    public static final String eventDataEnabled = "eventDataEnabled";
    public static final String gpsLatitude = "gpsLatitude";
    public static final String gpsLongitude = "gpsLongitude";
    public static final String iBeaconEnabled = "iBeaconEnabled";
    public static final String iBeaconMajor = "iBeaconMajor";
    public static final String iBeaconMinor = "iBeaconMinor";
    public static final String iBeaconPower = "iBeaconPower";
    public static final String iBeaconUuid = "iBeaconUuid";
    public static final String image = "image";
    public static final String owner = "owner";
    public static final String ownerId = "ownerId";
    public static final String rebootTimeMetric = "rebootTimeMetric";
    public static final String state = "state";
    public static final String totalTimeMetric = "totalTimeMetric";
    public static final String transmitProgress = "transmitProgress";
    public static final String transmitTimeMetric = "transmitTimeMetric";
    public static final String verifyTimeMetric = "verifyTimeMetric";

    private JsonKeys() {
    }
}

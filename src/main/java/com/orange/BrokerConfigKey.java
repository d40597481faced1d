package com.orange;

/**
 * The JSON keys of a broker configuration, as TRBrokerConfig.fillFromJson reads them.
 */
public final class BrokerConfigKey {
    public static final String accessCode = "accessCode";
    public static final String accessCodeSupported = "accessCodeSupported";
    public static final String advancedBeaconSupported = "advancedBeaconSupported";
    public static final String advertisingRate = "advertisingRate";
    public static final String batteryLevel = "batteryLevel";
    public static final String batteryStatus = "batteryStatus";
    public static final String batteryVoltage = "batteryVoltage";
    public static final String bluetoothMacAddress = "bluetoothMacAddress";
    public static final String brokerTime = "brokerTime";
    public static final String burstModeDuration = "burstModeDuration";
    public static final String burstModeRate = "burstModeRate";
    public static final String burstModeTxPower = "burstModeTxPower";
    public static final String configBits = "configBits";
    public static final String connectResponse = "connectResponse";
    public static final String derivedEventDataKey = "derivedEventDataKey";
    public static final String familyCode = "familyCode";
    public static final String firmwareVersion = "firmwareVersion";
    public static final String gpsLatitude = "gpsLatitude";
    public static final String gpsLongitude = "gpsLongitude";
    public static final String iBeaconMacAddress = "iBeaconMacAddress";
    public static final String iBeaconMajor = "iBeaconMajor";
    public static final String iBeaconMinor = "iBeaconMinor";
    public static final String iBeaconProximityUuid = "iBeaconProximityUuid";
    public static final String iBeaconTxPowerRef = "iBeaconTxPowerRef";
    public static final String ibeaconSupported = "ibeaconSupported";
    public static final String lastEncryptedEventData = "lastEncryptedEventData";
    public static final String lastEventCounter = "lastEventCounter";
    public static final String lowPowerModeRate = "lowPowerModeRate";
    public static final String lowPowerModeTxPower = "lowPowerModeTxPower";
    public static final String moduleCode = "moduleCode";
    public static final String moduleCodeSupported = "moduleCodeSupported";
    public static final String normalModeRate = "normalModeRate";
    public static final String normalModeTxPower = "normalModeTxPower";
    public static final String operationalFlags = "operationalFlags";
    public static final String phoneTime = "phoneTime";
    public static final String productCode = "productCode";
    public static final String rmsSupported = "rmsSupported";
    public static final String serialNumber = "serialNumber";
    public static final String systemCode = "systemCode";
    public static final String testStampDate = "testStampDate";
    public static final String timedAccess = "timedAccess";
    public static final String timedAccessSupported = "timedAccessSupported";
    public static final String txPower = "txPower";
    public static final String upi = "upi";
    public static final String versions = "versions";

    private BrokerConfigKey() {
    }
}

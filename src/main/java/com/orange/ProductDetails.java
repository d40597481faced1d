package com.orange;

/**
 * What a lock product supports, by product code and configuration. CAPABILITY_JSON writes and
 * reads it as JSON; a product the framework knows nothing more of supports none of the options.
 */
public class ProductDetails {
    public static final TrJsonConverter CAPABILITY_JSON = new TrJsonConverter(21);

    public int productCode;
    public int configuration;
    public String description;
    public int wworMaxMessageSize;
    public int firmwareChunkSize;
    public boolean mode4Supported;
    public boolean mode6Supported;
    public boolean mode7Supported;
    public boolean mode8Supported;
    public boolean remoteMcsSupported;
    public boolean hostCommissioningSupported;
    public boolean hostPassthroughSupported;
    public boolean publicKeyStorageLocationsSupported;
    public boolean moduleCodeAuthenticationSupported;
    public boolean accessCodeSupported;
    public boolean secondaryOpenSupported;
    public boolean timedAccessSupported;
    public int numberOfTimedAccessSlots;
    public int flashFlagLocation;
    public int firmwareImageType;
    public boolean hostVersioningSupported;
    public int accessLogFormat;
    public int timezoneMemorySize;
    public int advertisingRateUnits;
    public boolean burstAdvertisingRateSupported;
    public boolean lowPowerAdvertisingRateSupported;
    public boolean iBeaconSupported;
    public boolean tetheringSupported;
    public boolean oneWayRmsSupported;
    public boolean oneWayRmsEncryptionSupported;
    public boolean twoWayOrmsSupported;
    public boolean oplSupported;
    /** 0 for a product the framework knows. */
    public int status;

    public static ProductDetails of(int productCode, int configuration) {
        ProductDetails details = new ProductDetails();
        details.productCode = productCode;
        details.configuration = configuration;
        return details;
    }
}

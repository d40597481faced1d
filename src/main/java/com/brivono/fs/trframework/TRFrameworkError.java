package com.brivono.fs.trframework;

/**
 * The framework's error codes; TRError gives each its message and recovery suggestion. A code
 * travels as its int value (intVal/fromInt), in parcels among others.
 */
public enum TRFrameworkError {
    TRFrameworkErrorSyncActive(1),
    TRFrameworkErrorDeviceActive(2),
    TRFrameworkErrorOpenDeviceCardDataNotAccepted(3),
    TRFrameworkErrorDeviceCommunicationFailure(4),
    TRFrameworkErrorSyncFailure(5),
    TRFrameworkErrorDeviceConnectionFailure(6),
    TRFrameworkErrorDeviceCredentialsNotFound(7),
    TRFrameworkErrorDiscoveryCancelled(8),
    TRFrameworkErrorBTLENotSupported(9),
    TRFrameworkErrorBTLEOff(10),
    TRFrameworkErrorBTLEDisconnected(11),
    TRFrameworkErrorTimeValidationFailed(12),
    TRFrameworkErrorInvalidParam(13),
    TRFrameworkErrorAuthorizationInvalidated(14),
    TRFrameworkErrorScanningTooFrequently(15),
    TRFrameworkErrorSerialNumberDisabled(16),
    TRFrameworkErrorInitFailureIncorrectPassword(17),
    TRFrameworkErrorIncorrectPinCode(18),
    TRFrameworkErrorIncorrectModuleCode(19),
    TRFrameworkErrorIncorrectAccessCode(20),
    TRFrameworkErrorPrivacyModeEnabled(21),
    TRFrameworkErrorBrokerLockout(22),
    TRFrameworkErrorBrokerMaintenanceRequired(23),
    TRFrameworkErrorServerTimeout(24),
    TRFrameworkErrorRemoteRtcUpdateDownloadFailed(25),
    TRFrameworkErrorUndefinedDeviceFailure(26),
    TRFrameworkErrorHostCommandNotSupported(27),
    TRFrameworkErrorUserCancelled(28),
    TRFrameworkErrorDeviceCommandPending(29),
    TRFrameworkErrorUndefined(30),
    TRFrameworkErrorBadPin(31),
    TRFrameworkErrorLocationServicesDisabled(32),
    TRFrameworkErrorInsufficientLocationPermissions(33),
    TRFrameworkErrorLicenseExhausted(34),
    TRFrameworkErrorInventoryTransfersNotAllowed(35),
    TRFrameworkErrorAccessHourRestriction(36),
    TRFrameworkErrorApiNotInitialized(37),
    TRFrameworkErrorAlreadyAuthorized(38),
    TRFrameworkErrorInvalidApiCall(39),
    TRFrameworkErrorPostFlashDiscoveryFailed(40);

    private final int value;

    TRFrameworkError(int value) {
        this.value = value;
    }

    public int intVal() {
        return value;
    }

    /** The error with this value, or null for an unknown value. */
    public static TRFrameworkError fromInt(int value) {
        for (TRFrameworkError error : values()) {
            if (error.value == value) {
                return error;
            }
        }
        return null;
    }
}

package com.brivono.fs.trframework;

/**
 * An operation that installs a device: its primary open gives the device the credential (cookie)
 * it is installed with.
 */
public class TRDeviceInstallRequest extends DKOperationRequest {
}

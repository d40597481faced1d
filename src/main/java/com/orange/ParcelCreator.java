package com.orange;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivono.fs.trframework.DKAuditLogRecord;
import com.brivono.fs.trframework.DKModuleAdvertisement;
import com.brivono.fs.trframework.DKOperationAuthentication;
import com.brivono.fs.trframework.DKOperationRequest;
import com.brivono.fs.trframework.DKOperationResponse;
import com.brivono.fs.trframework.DKPrimaryOpenRequest;
import com.brivono.fs.trframework.DKPrimaryOpenResponse;
import com.brivono.fs.trframework.DKReadAuditLogRequest;
import com.brivono.fs.trframework.DKReadAuditLogResponse;
import com.brivono.fs.trframework.DKReadConfigRequest;
import com.brivono.fs.trframework.DKReadConfigResponse;
import com.brivono.fs.trframework.DKRemoteUpdateRtcRequest;
import com.brivono.fs.trframework.DKRemoteUpdateRtcResponse;
import com.brivono.fs.trframework.DKSecondaryOpenRequest;
import com.brivono.fs.trframework.DKSecondaryOpenResponse;
import com.brivono.fs.trframework.DKTracking;
import com.brivono.fs.trframework.DKWriteConfigRequest;
import com.brivono.fs.trframework.DKWriteConfigResponse;
import com.brivono.fs.trframework.TRBeacon;
import com.brivono.fs.trframework.TRBrokerConfig;
import com.brivono.fs.trframework.TRComponentVersion;
import com.brivono.fs.trframework.TRDeviceFlashRequest;
import com.brivono.fs.trframework.TRDeviceName;
import com.brivono.fs.trframework.TRError;
import com.brivono.fs.trframework.TRFirmwareImage;
import com.brivono.fs.trframework.TRFirmwareSet;
import com.brivono.fs.trframework.TRFlashImageProgress;

import java.lang.reflect.Array;

/**
 * The Parcelable creator of the device framework's model classes; the kind names the class (its
 * CREATOR passes it). Classes without a Parcel constructor are read back through their JSON
 * converter, the one their writeToParcel writes with.
 */
public class ParcelCreator implements Parcelable.Creator {
    private static final Class<?>[] TYPES = {
        DKTracking.class, DKWriteConfigRequest.class, DKWriteConfigResponse.class, TRBeacon.class,
        TRBrokerConfig.class, TRComponentVersion.class, null, TRDeviceFlashRequest.class,
        TRDeviceName.class, TRError.class, TRFirmwareImage.class, TRFirmwareSet.class,
        TRFlashImageProgress.class, null, null, DKAuditLogRecord.class, DKModuleAdvertisement.class,
        DKOperationAuthentication.class, DKOperationRequest.class, DKOperationResponse.class,
        DKPrimaryOpenRequest.class, DKPrimaryOpenResponse.class, DKReadAuditLogRequest.class,
        DKReadAuditLogResponse.class, DKReadConfigRequest.class, DKReadConfigResponse.class,
        DKRemoteUpdateRtcRequest.class, DKRemoteUpdateRtcResponse.class,
        DKSecondaryOpenRequest.class, DKSecondaryOpenResponse.class,
    };

    public final int kind;

    public ParcelCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public Object createFromParcel(Parcel source) {
        switch (kind) {
            case 0: return DKTracking.parcelWriter.read(source);
            case 1: return DKWriteConfigRequest.parcelWriter.read(source);
            case 2: return DKWriteConfigResponse.parcelWriter.read(source);
            case 3: return new TRBeacon(source);
            case 4: return new TRBrokerConfig(source);
            case 5: return TRComponentVersion.versionCodec.read(source);
            case 7: return TRDeviceFlashRequest.parcelSerializer.read(source);
            case 8: return new TRDeviceName(source);
            case 9: return new TRError(source);
            case 10: return TRFirmwareImage.serializer.read(source);
            case 11: return TRFirmwareSet.serializer.read(source);
            case 12: return new TRFlashImageProgress(source);
            case 15: return DKAuditLogRecord.PARCEL_WRITER.read(source);
            case 16: return DKModuleAdvertisement.PARCEL_WRITER.read(source);
            case 17: return DKOperationAuthentication.PARCEL_WRITER.read(source);
            case 18: return DKOperationRequest.PARCEL_WRITER.read(source);
            case 19: return DKOperationResponse.PARCEL_WRITER.read(source);
            case 20: return DKPrimaryOpenRequest.PARCEL_WRITER2.read(source);
            case 21: return DKPrimaryOpenResponse.PARCEL_WRITER3.read(source);
            case 22: return DKReadAuditLogRequest.PARCEL_WRITER4.read(source);
            case 23: return DKReadAuditLogResponse.PARCEL_WRITER5.read(source);
            case 24: return DKReadConfigRequest.PARCEL_WRITER6.read(source);
            case 25: return DKReadConfigResponse.PARCEL_WRITER7.read(source);
            case 26: return DKRemoteUpdateRtcRequest.PARCEL_WRITER8.read(source);
            case 27: return DKRemoteUpdateRtcResponse.parcelWriter.read(source);
            case 28: return DKSecondaryOpenRequest.parcelWriter.read(source);
            case 29: return DKSecondaryOpenResponse.parcelWriter.read(source);
            default: throw new IllegalArgumentException("no parcel kind " + kind);
        }
    }

    @Override
    public Object[] newArray(int size) {
        return (Object[]) Array.newInstance(TYPES[kind], size);
    }
}

/*
 * Converts the framework's lock-operation model objects to and from org.json objects and arrays,
 * with one instance per model type chosen by an integer kind. toJson and fromJson each switch on
 * that kind. Request kinds hand off to the request object's own toJsonObject and
 * fillFromJsonObject. Response kinds first build the fields every operation response shares, then
 * overwrite "request" with the subtype's own writer. Nested values such as trackings, audit
 * records, component versions and firmware images go through static writer fields on the model
 * classes. The array methods handle kinds 0 and 15 here and leave every other kind to the parent
 * class.
 */
package com.orange;

import android.os.Parcelable;
import android.util.Base64;

import com.brivono.fs.trframework.DKAuditLogRecord;
import com.brivono.fs.trframework.DKDownloadType;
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
import com.brivono.fs.trframework.TRBrokerConfig;
import com.brivono.fs.trframework.TRComponentVersion;
import com.brivono.fs.trframework.TRDevice;
import com.brivono.fs.trframework.TRError;
import com.brivono.fs.trframework.TRFirmwareImage;
import com.brivono.fs.trframework.TRFirmwareSet;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A single converter class covers many model types: each instance is fixed to one type by its
 * kind, and every overridden method dispatches on that kind, so callers must pick the instance
 * that matches the object or JSON they pass in.
 */
public final class TrJsonConverter extends InstallTimeStore {

   /**
    * Selects the branch in all four methods: 0 audit record, 1 module advertisement, 2
    * authentication, 3 to 17 operation requests and responses with 15 as tracking, 18 component
    * version, 19 firmware image, 20 firmware set. Any other value falls through to the
    * product-details branch. Being final, it cannot change after construction.
    */
   public final int kind;
   /**
    * The kind is the converter's only state, so two instances built with the same kind behave
    * identically.
    */
   public TrJsonConverter(int kind) {
      super();
      this.kind = kind;
   }

   /**
    * Casts the argument to the class that kind names, so passing any other type ends in a
    * ClassCastException. Scalar fields are written with AtomicHelper.putValue under fixed keys,
    * and fromJson reads those same keys back.
    */
   @Override
   public JSONObject toJson(Object object) {
      // Fetched before the switch because the response branches 6, 8, 10, 12, 14 and 17 use it to
      // build the fields every operation response shares, then add or replace their own keys on
      // the returned object.
      TrJsonConverter responseConverter = DKOperationResponse.PARCEL_WRITER;
      switch (kind) {
         case 0:
            DKAuditLogRecord record = (DKAuditLogRecord)object;
            JSONObject json = new JSONObject();
            // keyInfo is stored under the key "keyInfoString", and fromJson reads that key back,
            // so both sides must change together.
            AtomicHelper.putValue(json, "deviceSerial", record.deviceSerial);
            AtomicHelper.putValue(json, "keySerial", record.keySerial);
            AtomicHelper.putValue(json, "deviceTimestamp", record.deviceTimestamp);
            AtomicHelper.putValue(json, "keyInfoString", record.keyInfo);
            AtomicHelper.putValue(json, "keyReadTime", record.keyReadTime);
            AtomicHelper.putValue(json, "operationCode", record.operationCode);
            AtomicHelper.putValue(json, "checksum", record.checksum);
            AtomicHelper.putValue(json, "keySystemCode", record.keySystemCode);
            AtomicHelper.putValue(json, "brokerReferenceTime", record.brokerReferenceTime);
            return json;
         case 1:
            DKModuleAdvertisement advertisement = (DKModuleAdvertisement)object;
            JSONObject advertisementJson = new JSONObject();
            AtomicHelper.putValue(advertisementJson, "serialNumber", advertisement.serialNumber);
            AtomicHelper.putValue(advertisementJson, "systemCode", advertisement.systemCode);
            AtomicHelper.putValue(advertisementJson, "statusFlags", advertisement.statusFlags);
            AtomicHelper.putValue(advertisementJson, "batteryCapacity", advertisement.batteryCapacity);
            AtomicHelper.putValue(advertisementJson, "manufacturingCode", advertisement.manufacturingCode);
            AtomicHelper.putValue(advertisementJson, "friendlyName", advertisement.friendlyName);
            AtomicHelper.putValue(advertisementJson, "capabilityBits", advertisement.capabilityBits);
            AtomicHelper.putValue(advertisementJson, "capabilityBitsVersion", advertisement.capabilityBitsVersion);
            AtomicHelper.putValue(advertisementJson, "productCode", advertisement.productCode);
            // The productVariant field goes out under the key "capabilitiesReferenceId". fromJson
            // reads that key into productVariant and then uses it to rebuild the capability set.
            AtomicHelper.putValue(advertisementJson, "capabilitiesReferenceId", advertisement.productVariant);
            AtomicHelper.putValue(advertisementJson, "capabilityFlags", advertisement.capabilityFlags);
            AtomicHelper.putValue(advertisementJson, "isDoorUnlocked", advertisement.doorUnlocked);
            AtomicHelper.putValue(advertisementJson, "isDoorOpen", advertisement.doorOpen);
            AtomicHelper.putValue(advertisementJson, "isPrivacyDeadboltSet", advertisement.privacyDeadbolt);
            AtomicHelper.putValue(advertisementJson, "isRtcResetRequired", advertisement.rtcResetRequired);
            AtomicHelper.putValue(advertisementJson, "supportsCredentialingMode4", advertisement.supportsCredentialingMode4);
            AtomicHelper.putValue(advertisementJson, "supportsCredentialingMode6", advertisement.supportsCredentialingMode6);
            AtomicHelper.putValue(advertisementJson, "supportsCredentialingMode7", advertisement.supportsCredentialingMode7);
            AtomicHelper.putValue(advertisementJson, "supportsCredentialingMode8", advertisement.supportsCredentialingMode8);
            AtomicHelper.putValue(advertisementJson, "isOneWayRmsEnabled", advertisement.oneWayRmsEnabled);
            AtomicHelper.putValue(advertisementJson, "isOneWayRmsEncryptionEnabled", advertisement.oneWayRmsEncryptionEnabled);
            AtomicHelper.putValue(advertisementJson, "isIBeaconEnabled", advertisement.iBeaconEnabled);
            AtomicHelper.putValue(advertisementJson, "isTwoWayOrmsEnabled", advertisement.twoWayOrmsEnabled);
            AtomicHelper.putValue(advertisementJson, "isOplEnabled", advertisement.oplEnabled);
            AtomicHelper.putValue(advertisementJson, "eventCounter", advertisement.eventCounter);
            // The byte array is written as Base64 text with the DEFAULT flags, and the key is left
            // out entirely when the array is null. fromJson then gets its null default back for
            // that key.
            byte[] encrypteEventData = advertisement.encryptedEventData;
            if (encrypteEventData != null) {
               AtomicHelper.putValue(advertisementJson, "encryptedEventData", Base64.encodeToString(encrypteEventData, Base64.DEFAULT));
            }
            return advertisementJson;
         case 2:
            DKOperationAuthentication authentication = (DKOperationAuthentication)object;
            JSONObject authenticationJson = new JSONObject();
            // The authenticationType field travels under the key "codeType"; fromJson reads it
            // back with a default of -1 when the key is absent.
            AtomicHelper.putValue(authenticationJson, "code", authentication.code);
            AtomicHelper.putValue(authenticationJson, "accessCode", authentication.accessCode);
            AtomicHelper.putValue(authenticationJson, "codeType", authentication.authenticationType);
            return authenticationJson;
         case 3:
            // Each plain request kind (3, 5, 7, 9, 11, 13, 16) lets the request object serialize
            // itself, so its key set is defined by that class rather than here.
            return ((DKOperationRequest)object).toJsonObject();
         case 4:
            DKOperationResponse response = (DKOperationResponse)object;
            JSONObject responseJson = new JSONObject();
            // The nested request always goes through the base operation-request writer here. The
            // subtype response branches then replace this "request" entry with a richer one when
            // the request is of their subtype.
            AtomicHelper.putValue(responseJson, "request", DKOperationRequest.PARCEL_WRITER.toJson(response.request));
            TRError error = response.error;
            // The error is marshalled to bytes and encoded into a single string value. fromJson
            // reverses this with decode followed by unmarshal through TRError.CREATOR, so the two
            // steps must stay paired. The key is omitted when there is no error.
            if (error != null) {
               AtomicHelper.putValue(responseJson, "error", ServiceNotifier.encode(KeyProvider.marshal(error)));
            }
            DKTracking operationTracking = response.operationTracking;
            if (operationTracking != null) {
               AtomicHelper.putValue(responseJson, "operationTracking", DKTracking.parcelWriter.toJson(operationTracking));
            }
            // The main tracking and the extra tracking list are each written only when present.
            // fromJson treats both keys as optional and yields null for whichever is missing.
            ArrayList extraTracking = response.extraTrackings;
            if (extraTracking != null) {
               AtomicHelper.putValue(responseJson, "extraTrackingList", DKTracking.parcelWriter.toJsonArray(extraTracking));
            }
            return responseJson;
         case 5:
            return ((DKPrimaryOpenRequest)object).toJsonObject();
         case 6:
            DKPrimaryOpenResponse primaryOpenResponse = (DKPrimaryOpenResponse)object;
            // The shared response fields come first. The instanceof check below then swaps
            // "request" for the subtype writer's output. When the stored request is only a base
            // DKOperationRequest, the base rendering from the shared writer stays in place.
            JSONObject primaryOpenJson = responseConverter.toJson(primaryOpenResponse);
            DKOperationRequest primaryOpenRequest = primaryOpenResponse.request;
            if (primaryOpenRequest instanceof DKPrimaryOpenRequest) {
               AtomicHelper.putValue(primaryOpenJson, "request", DKPrimaryOpenRequest.PARCEL_WRITER2.toJson((DKPrimaryOpenRequest) primaryOpenRequest));
            }
            return primaryOpenJson;
         case 7:
            return ((DKReadAuditLogRequest)object).toJsonObject();
         case 8:
            DKReadAuditLogResponse auditLogResponse = (DKReadAuditLogResponse)object;
            JSONObject auditLogJson = responseConverter.toJson(auditLogResponse);
            DKOperationRequest auditLogRequest = auditLogResponse.request;
            if (auditLogRequest instanceof DKReadAuditLogRequest) {
               AtomicHelper.putValue(auditLogJson, "request", DKReadAuditLogRequest.PARCEL_WRITER4.toJson((DKReadAuditLogRequest) auditLogRequest));
            }
            // Audit-log records and the broker configuration are added on top of the shared
            // response fields, each only when non-null. fromJson for kind 8 reads both keys as
            // optional.
            ArrayList auditLogRecords = auditLogResponse.results;
            if (auditLogRecords != null) {
               AtomicHelper.putValue(auditLogJson, "auditLogRecords", DKAuditLogRecord.PARCEL_WRITER.toJsonArray(auditLogRecords));
            }
            TRBrokerConfig auditLogConfig = auditLogResponse.brokerConfig;
            if (auditLogConfig != null) {
               AtomicHelper.putValue(auditLogJson, "brokerConfig", auditLogConfig.toJsonObject());
            }
            return auditLogJson;
         case 9:
            return ((DKReadConfigRequest)object).toJsonObject();
         case 10:
            DKReadConfigResponse readConfigResponse = (DKReadConfigResponse)object;
            JSONObject readConfigJson = responseConverter.toJson(readConfigResponse);
            DKOperationRequest readConfigRequest = readConfigResponse.request;
            if (readConfigRequest instanceof DKReadConfigRequest) {
               AtomicHelper.putValue(readConfigJson, "request", DKReadConfigRequest.PARCEL_WRITER6.toJson((DKReadConfigRequest) readConfigRequest));
            }
            // Only the broker configuration is added beyond the shared response fields, and it is
            // skipped when null.
            TRBrokerConfig readConfig = readConfigResponse.brokerConfig;
            if (readConfig != null) {
               AtomicHelper.putValue(readConfigJson, "brokerConfig", readConfig.toJsonObject());
            }
            return readConfigJson;
         case 11:
            return ((DKRemoteUpdateRtcRequest)object).toJsonObject();
         case 12:
            DKRemoteUpdateRtcResponse rtcResponse = (DKRemoteUpdateRtcResponse)object;
            JSONObject rtcJson = responseConverter.toJson(rtcResponse);
            DKOperationRequest rtcRequest = rtcResponse.request;
            if (rtcRequest instanceof DKRemoteUpdateRtcRequest) {
               AtomicHelper.putValue(rtcJson, "request", DKRemoteUpdateRtcRequest.PARCEL_WRITER8.toJson((DKRemoteUpdateRtcRequest) rtcRequest));
            }
            return rtcJson;
         case 13:
            return ((DKSecondaryOpenRequest)object).toJsonObject();
         case 14:
            DKSecondaryOpenResponse secondaryOpenResponse = (DKSecondaryOpenResponse)object;
            JSONObject secondaryOpenJson = responseConverter.toJson(secondaryOpenResponse);
            DKOperationRequest secondaryOpenRequest = secondaryOpenResponse.request;
            if (secondaryOpenRequest instanceof DKSecondaryOpenRequest) {
               AtomicHelper.putValue(secondaryOpenJson, "request", DKSecondaryOpenRequest.parcelWriter.toJson((DKSecondaryOpenRequest) secondaryOpenRequest));
            }
            return secondaryOpenJson;
         case 15:
            DKTracking tracking = (DKTracking)object;
            JSONObject trackingJson = new JSONObject();
            AtomicHelper.putValue(trackingJson, "keySerial", tracking.keySerial);
            AtomicHelper.putValue(trackingJson, "operationCode", tracking.operationCode);
            AtomicHelper.putValue(trackingJson, "deviceSerial", tracking.deviceSerial);
            AtomicHelper.putValue(trackingJson, "keyTimestamp", tracking.keyTimestamp);
            AtomicHelper.putValue(trackingJson, "deviceSystemCode", tracking.deviceSystemCode);
            AtomicHelper.putValue(trackingJson, "latitude", tracking.latitude);
            AtomicHelper.putValue(trackingJson, "longitude", tracking.longitude);
            AtomicHelper.putValue(trackingJson, "locationAccuracy", tracking.locationAccuracy);
            AtomicHelper.putValue(trackingJson, "locationTimestamp", tracking.locationTimestamp);
            AtomicHelper.putValue(trackingJson, "remoteProgrammingId", tracking.remoteProgrammingId);
            AtomicHelper.putValue(trackingJson, "keyInfo", tracking.keyInfo);
            AtomicHelper.putValue(trackingJson, "activityDate", tracking.activityDate);
            AtomicHelper.putValue(trackingJson, "deviceBatteryStatus", tracking.deviceBatteryStatus);
            // Only the enum's numeric code is stored, so downloadType must be non-null here.
            // fromJson maps the code back by a linear search over DKDownloadType.values().
            AtomicHelper.putValue(trackingJson, "downloadType", tracking.downloadType.code);
            AtomicHelper.putValue(trackingJson, "checksum", tracking.checksum);
            AtomicHelper.putValue(trackingJson, "keySystemCode", tracking.keySystemCode);
            AtomicHelper.putValue(trackingJson, "brokerReferenceTime", tracking.brokerReferenceTime);
            return trackingJson;
         case 16:
            return ((DKWriteConfigRequest)object).toJsonObject();
         case 17:
            DKWriteConfigResponse writeConfigResponse = (DKWriteConfigResponse)object;
            JSONObject writeConfigJson = responseConverter.toJson(writeConfigResponse);
            DKOperationRequest writeConfigRequest = writeConfigResponse.request;
            if (writeConfigRequest instanceof DKWriteConfigRequest) {
               AtomicHelper.putValue(writeConfigJson, "request", DKWriteConfigRequest.parcelWriter.toJson((DKWriteConfigRequest) writeConfigRequest));
            }
            return writeConfigJson;
         case 18:
            TRComponentVersion version = (TRComponentVersion)object;
            JSONObject versionJson = new JSONObject();
            AtomicHelper.putValue(versionJson, "major", version.major);
            AtomicHelper.putValue(versionJson, "minor", version.minor);
            AtomicHelper.putValue(versionJson, "version", version.version);
            // componentIndex is written under "component", which is the key fromJson reads it
            // from.
            AtomicHelper.putValue(versionJson, "component", version.componentIndex);
            return versionJson;
         case 19:
            TRFirmwareImage image = (TRFirmwareImage)object;
            JSONObject imageJson = new JSONObject();
            // The nested component version is optional. It is serialized through
            // TRComponentVersion.versionCodec and skipped when null.
            TRComponentVersion img_version = image.componentVersion;
            if (img_version != null) {
               JSONObject componentJson = TRComponentVersion.versionCodec.toJson(img_version);
               AtomicHelper.putValue(imageJson, "componentVersion", componentJson);
            }
            // The imageSize field is written under the key "firmwareImageId". fromJson reads that
            // same key and turns the value -1 into null.
            AtomicHelper.putValue(imageJson, "firmwareImageId", image.imageSize);
            AtomicHelper.putValue(imageJson, "format", image.format);
            return imageJson;
         case 20:
            TRFirmwareSet firmwareSet = (TRFirmwareSet)object;
            JSONObject setJson = new JSONObject();
            AtomicHelper.putValue(setJson, "name", firmwareSet.name);
            AtomicHelper.putValue(setJson, "version", firmwareSet.version);
            AtomicHelper.putValue(setJson, "source", firmwareSet.source);
            AtomicHelper.putValue(setJson, "product", firmwareSet.product);
            // The description field is written under the key "guid", and fromJson reads "guid"
            // back into description.
            AtomicHelper.putValue(setJson, "guid", firmwareSet.description);
            ArrayList<TRFirmwareImage> images = firmwareSet.images;
            // The image list is written as an array through TRFirmwareImage.serializer. Unlike the
            // optional fields above, it is passed on without a null check.
            AtomicHelper.putValue(setJson, "images", TRFirmwareImage.serializer.toJsonArray(images));
            return setJson;
         default:
            // Any kind outside 0 to 20 lands here and treats the object as ProductDetails. Keys in
            // this branch are capitalised, unlike the camel-case keys of the other branches.
            ProductDetails details = (ProductDetails) object;
            JSONObject detailsJson = new JSONObject();
            // Product code 26, for example, becomes "1a", then "1A" after toUpperCase, and is then
            // padded to width 4 by padLeft. fromJson parses the string back as base 16.
            AtomicHelper.putValue(detailsJson, "ProductCode", ServiceNotifier.padLeft(Integer.toHexString(details.productCode).toUpperCase(), 4));
            AtomicHelper.putValue(detailsJson, "Configuration", details.configuration);
            AtomicHelper.putValue(detailsJson, "Description", details.description);
            AtomicHelper.putValue(detailsJson, "WWORMaxMessageSize", details.wworMaxMessageSize);
            AtomicHelper.putValue(detailsJson, "FirmwareChunkSize", details.firmwareChunkSize);
            AtomicHelper.putValue(detailsJson, "Mode4Supported", details.mode4Supported);
            AtomicHelper.putValue(detailsJson, "Mode6Supported", details.mode6Supported);
            AtomicHelper.putValue(detailsJson, "Mode7Supported", details.mode7Supported);
            AtomicHelper.putValue(detailsJson, "Mode8Supported", details.mode8Supported);
            AtomicHelper.putValue(detailsJson, "RemoteMcsSupported", details.remoteMcsSupported);
            AtomicHelper.putValue(detailsJson, "HostCommissioningSupported", details.hostCommissioningSupported);
            AtomicHelper.putValue(detailsJson, "HostPassthroughSupported", details.hostPassthroughSupported);
            AtomicHelper.putValue(detailsJson, "PublicKeyStorageLocationsSupported", details.publicKeyStorageLocationsSupported);
            AtomicHelper.putValue(detailsJson, "ModuleCodeAuthenticationSupported", details.moduleCodeAuthenticationSupported);
            AtomicHelper.putValue(detailsJson, "AccessCodeSupported", details.accessCodeSupported);
            AtomicHelper.putValue(detailsJson, "SecondaryOpenSupported", details.secondaryOpenSupported);
            AtomicHelper.putValue(detailsJson, "TimedAccessSupported", details.timedAccessSupported);
            AtomicHelper.putValue(detailsJson, "NumberOfTimedAccessSlots", details.numberOfTimedAccessSlots);
            AtomicHelper.putValue(detailsJson, "FlashFlagLocation", details.flashFlagLocation);
            String str;
            // Numeric enumerations go out as readable text. Values without a known label are
            // written as, for example, "Unknown Firmware Image Type - 5". The reader maps only
            // "Binary" to 1, so such a value comes back as 0.
            switch (details.firmwareImageType) {
               case 0:
                  str = "S-Record";
                  break;
               case 1:
                  str = "Binary";
                  break;
               default:
                  str = String.format(Locale.US, "Unknown Firmware Image Type - %d", details.firmwareImageType);
            }
            AtomicHelper.putValue(detailsJson, "FirmwareImageTypeSupported", str);
            AtomicHelper.putValue(detailsJson, "HostVersioningSupported", details.hostVersioningSupported);
            // The same text mapping is used for the access-log format. On read only "Linked List"
            // gives 1, and every other string, including the "Unknown" text, gives 0.
            switch (details.accessLogFormat) {
               case 0:
                  str = "Indexed List";
                  break;
               case 1:
                  str = "Linked List";
                  break;
               default:
                  str = String.format(Locale.US, "Unknown AccesLogFormat - %d", details.accessLogFormat);
            }
            AtomicHelper.putValue(detailsJson, "AccessLogFormat", str);
            AtomicHelper.putValue(detailsJson, "TimezoneMemorySize", details.timezoneMemorySize);
            // The advertising units 0, 1 and 2 each have a label. The reader compares whole
            // strings with equals, so "32 milliseconds" cannot be confused with "32 milliseconds,
            // 20 minimum" even though one is a prefix of the other.
            switch (details.advertisingRateUnits) {
               case 0:
                  str = "32 milliseconds";
                  break;
               case 1:
                  str = "625 microseconds";
                  break;
               case 2:
                  str = "32 milliseconds, 20 minimum";
                  break;
               default:
                  str = String.format(Locale.US, "Unknown Advertising Units - %d", details.advertisingRateUnits);
            }
            AtomicHelper.putValue(detailsJson, "AdvertisingRateUnits", str);
            AtomicHelper.putValue(detailsJson, "BurstAdvertisingRateSupported", details.burstAdvertisingRateSupported);
            AtomicHelper.putValue(detailsJson, "LowPowerAdvertisingRateSupported", details.lowPowerAdvertisingRateSupported);
            AtomicHelper.putValue(detailsJson, "IBeaconSupported", details.iBeaconSupported);
            AtomicHelper.putValue(detailsJson, "TetheringSupported", details.tetheringSupported);
            AtomicHelper.putValue(detailsJson, "OneWayRmsSupported", details.oneWayRmsSupported);
            AtomicHelper.putValue(detailsJson, "OneWayRmsEncryptionSupported", details.oneWayRmsEncryptionSupported);
            AtomicHelper.putValue(detailsJson, "TwoWayOrmsSupported", details.twoWayOrmsSupported);
            AtomicHelper.putValue(detailsJson, "OplSupported", details.oplSupported);
            return detailsJson;
      }
   }

   /**
    * Builds a new object of the type kind selects, the inverse of toJson. Most fields are optional
    * and fall back to a fixed default when the key is absent. A few lookups use getter-style
    * helpers (getLong, getObject), which the reader treats as required.
    */
   @Override
   public Object fromJson(JSONObject json) {
      DKOperationRequest request;
      switch (kind) {
         case 0:
            DKAuditLogRecord record = new DKAuditLogRecord();
            // Absent numeric keys default to 0, except operationCode, which defaults to -1 so that
            // a missing code is not mistaken for code 0.
            record.deviceSerial = AtomicHelper.optLong(0, "deviceSerial", json);
            record.keySerial = AtomicHelper.optLong(0, "keySerial", json);
            record.deviceTimestamp = AtomicHelper.optLong(0, "deviceTimestamp", json);
            // keyInfo falls back to an empty string rather than null, so callers can use it
            // without a null check.
            record.keyInfo = AtomicHelper.optString(json, "keyInfoString", "");
            record.keyReadTime = AtomicHelper.optLong(0, "keyReadTime", json);
            record.operationCode = AtomicHelper.optInt(json, "operationCode", -1);
            record.checksum = AtomicHelper.optInt(json, "checksum", 0);
            record.keySystemCode = AtomicHelper.optLong(0, "keySystemCode", json);
            record.brokerReferenceTime = AtomicHelper.optLong(0, "brokerReferenceTime", json);
            return record;
         case 1:
            DKModuleAdvertisement advertisement = new DKModuleAdvertisement();
            // Serial number and system code use getLong while the other fields use optional
            // getters, so these two are the ones this reader treats as required.
            advertisement.serialNumber = AtomicHelper.getLong("serialNumber", json);
            advertisement.systemCode = AtomicHelper.getLong("systemCode", json);
            advertisement.statusFlags = AtomicHelper.optInt(json, "statusFlags", 0);
            advertisement.batteryCapacity = AtomicHelper.optInt(json, "batteryCapacity", 0);
            // The text fields of an advertisement default to null when absent, while numeric
            // fields default to 0 and flags go through optBoolean.
            advertisement.manufacturingCode = AtomicHelper.optString(json, "manufacturingCode", null);
            advertisement.friendlyName = AtomicHelper.optString(json, "friendlyName", null);
            advertisement.capabilityBits = AtomicHelper.optString(json, "capabilityBits", null);
            advertisement.capabilityBitsVersion = AtomicHelper.optInt(json, "capabilityBitsVersion", 0);
            advertisement.productCode = AtomicHelper.optInt(json, "productCode", 0);
            advertisement.productVariant = AtomicHelper.optInt(json, "capabilitiesReferenceId", 0);
            advertisement.capabilityFlags = AtomicHelper.optInt(json, "capabilityFlags", 0);
            advertisement.doorUnlocked = AtomicHelper.optBoolean("isDoorUnlocked", json);
            advertisement.doorOpen = AtomicHelper.optBoolean("isDoorOpen", json);
            advertisement.privacyDeadbolt = AtomicHelper.optBoolean("isPrivacyDeadboltSet", json);
            advertisement.rtcResetRequired = AtomicHelper.optBoolean("isRtcResetRequired", json);
            advertisement.supportsCredentialingMode4 = AtomicHelper.optBoolean("supportsCredentialingMode4", json);
            advertisement.supportsCredentialingMode6 = AtomicHelper.optBoolean("supportsCredentialingMode6", json);
            advertisement.supportsCredentialingMode7 = AtomicHelper.optBoolean("supportsCredentialingMode7", json);
            advertisement.supportsCredentialingMode8 = AtomicHelper.optBoolean("supportsCredentialingMode8", json);
            advertisement.oneWayRmsEnabled = AtomicHelper.optBoolean("isOneWayRmsEnabled", json);
            advertisement.oneWayRmsEncryptionEnabled = AtomicHelper.optBoolean("isOneWayRmsEncryptionEnabled", json);
            advertisement.iBeaconEnabled = AtomicHelper.optBoolean("isIBeaconEnabled", json);
            advertisement.twoWayOrmsEnabled = AtomicHelper.optBoolean("isTwoWayOrmsEnabled", json);
            advertisement.oplEnabled = AtomicHelper.optBoolean("isOplEnabled", json);
            // eventCounter is read with optInteger rather than optInt with a default, unlike the
            // other numeric fields of this branch.
            advertisement.eventCounter = AtomicHelper.optInteger(json, "eventCounter");
            // The reader of the Base64 text that toJson writes for this key; null comes back when
            // the key is absent.
            advertisement.encryptedEventData = AtomicHelper.optBytes(json, "encryptedEventData", null);
            // The capability set is never written to JSON. It is rebuilt from the product code and
            // variant just read, so those two assignments must come before this line.
            advertisement.capabilitySet = ProductDetails.of(advertisement.productCode, advertisement.productVariant);
            return advertisement;
         case 2:
            String code = AtomicHelper.optString(json, "code", null);
            int type = AtomicHelper.optInt(json, "codeType", -1);
            String accessCode = AtomicHelper.optString(json, "accessCode", null);
            // The constructor takes the code, then the access code, then the type. This order
            // differs from the order in which the keys are read above.
            return new DKOperationAuthentication(code, accessCode, type);
         case 3:
            // Plain requests are created empty and then fill themselves from the same object their
            // toJsonObject produced.
            request = new DKOperationRequest();
            request.fillFromJsonObject(json);
            return request;
         case 4:
            // The nested request is fetched with getObject, which the reader treats as required,
            // unlike the optional tracking and error keys that follow.
            JSONObject requestJson = (JSONObject)AtomicHelper.getObject(JSONObject.class, json, "request");
            request = (DKOperationRequest) DKOperationRequest.PARCEL_WRITER.fromJson(requestJson);
            // The device is read from the top-level response object itself, not from a nested key.
            TRDevice device = TRDevice.deviceFromJson(json);
            Parcelable.Creator<TRError> creator = TRError.CREATOR;
            // Reverses the error encoding of toJson: the optional string is decoded to bytes and
            // unmarshalled through TRError.CREATOR.
            byte[] bytes = ServiceNotifier.decode(AtomicHelper.optString(json, "error", null));
            TRError error = (TRError)KeyProvider.unmarshal(bytes, creator);
            JSONObject trackingJson = AtomicHelper.optJsonObject("operationTracking", json);
            // An absent tracking object yields null instead of an empty tracking, and an absent
            // extra list yields a null list.
            DKTracking tracking = trackingJson != null ? (DKTracking) DKTracking.parcelWriter.fromJson(trackingJson) : null;
            JSONArray array = AtomicHelper.optJsonArray("extraTrackingList", json);
            ArrayList list = array != null ? DKTracking.parcelWriter.fromJsonArray(array) : null;
            return new DKOperationResponse(request, device, error, tracking, list);
         case 5:
            request = new DKPrimaryOpenRequest();
            request.fillFromJsonObject(json);
            return request;
         case 6:
            // Same steps as the kind-4 branch, but the request is parsed with the primary-open
            // writer and cast to DKPrimaryOpenRequest, and a DKPrimaryOpenResponse is built from
            // the parts.
            JSONObject primaryRequestJson = (JSONObject)AtomicHelper.getObject(JSONObject.class, json, "request");
            DKPrimaryOpenRequest primaryRequest = (DKPrimaryOpenRequest) DKPrimaryOpenRequest.PARCEL_WRITER2.fromJson(primaryRequestJson);
            TRDevice primaryDevice = TRDevice.deviceFromJson(json);
            Parcelable.Creator<TRError> primaryCreator = TRError.CREATOR;
            byte[] primaryErrorBytes = ServiceNotifier.decode(AtomicHelper.optString(json, "error", null));
            TRError primaryError = (TRError)KeyProvider.unmarshal(primaryErrorBytes, primaryCreator);
            JSONObject primaryTrackingJson = AtomicHelper.optJsonObject("operationTracking", json);
            DKTracking primaryTracking = primaryTrackingJson != null ? (DKTracking) DKTracking.parcelWriter.fromJson(primaryTrackingJson) : null;
            JSONArray primaryTrackingArray = AtomicHelper.optJsonArray("extraTrackingList", json);
            ArrayList primaryTrackingList = primaryTrackingArray != null ? DKTracking.parcelWriter.fromJsonArray(primaryTrackingArray) : null;
            return new DKPrimaryOpenResponse(primaryRequest, primaryDevice, primaryError, primaryTracking, primaryTrackingList);
         case 7:
            request = new DKReadAuditLogRequest();
            request.fillFromJsonObject(json);
            return request;
         case 8:
            JSONObject auditRequestJson = (JSONObject)AtomicHelper.getObject(JSONObject.class, json, "request");
            DKReadAuditLogRequest auditRequest = (DKReadAuditLogRequest) DKReadAuditLogRequest.PARCEL_WRITER4.fromJson(auditRequestJson);
            TRDevice auditDevice = TRDevice.deviceFromJson(json);
            Parcelable.Creator<TRError> auditCreator = TRError.CREATOR;
            byte[] auditErrorBytes = ServiceNotifier.decode(AtomicHelper.optString(json, "error", null));
            TRError auditError = (TRError)KeyProvider.unmarshal(auditErrorBytes, auditCreator);
            JSONObject auditTrackingJson = AtomicHelper.optJsonObject("operationTracking", json);
            DKTracking auditTracking = auditTrackingJson != null ? (DKTracking) DKTracking.parcelWriter.fromJson(auditTrackingJson) : null;
            JSONArray auditTrackingArray = AtomicHelper.optJsonArray("extraTrackingList", json);
            ArrayList auditTrackingList = auditTrackingArray != null ? DKTracking.parcelWriter.fromJsonArray(auditTrackingArray) : null;
            // Beyond the shared response fields, the audit response also reads its record array
            // and broker configuration, each left null when absent.
            JSONArray recordArray = AtomicHelper.optJsonArray("auditLogRecords", json);
            ArrayList recordList = recordArray != null ? DKAuditLogRecord.PARCEL_WRITER.fromJsonArray(recordArray) : null;
            JSONObject auditConfigJson = AtomicHelper.optJsonObject("brokerConfig", json);
            TRBrokerConfig auditConfig = null;
            if (auditConfigJson != null) {
               // The broker configuration is created empty and filled from its nested object,
               // mirroring toJsonObject on the writing side.
               auditConfig = new TRBrokerConfig();
               auditConfig.fillFromJson(auditConfigJson);
            }
            return new DKReadAuditLogResponse(auditRequest, auditDevice, auditError, auditConfig, auditTracking, auditTrackingList, recordList);
         case 9:
            request = new DKReadConfigRequest();
            request.fillFromJsonObject(json);
            return request;
         case 10:
            JSONObject configRequestJson = (JSONObject)AtomicHelper.getObject(JSONObject.class, json, "request");
            DKReadConfigRequest configRequest = (DKReadConfigRequest) DKReadConfigRequest.PARCEL_WRITER6.fromJson(configRequestJson);
            TRDevice configDevice = TRDevice.deviceFromJson(json);
            Parcelable.Creator<TRError> configCreator = TRError.CREATOR;
            byte[] configErrorBytes = ServiceNotifier.decode(AtomicHelper.optString(json, "error", null));
            TRError configError = (TRError)KeyProvider.unmarshal(configErrorBytes, configCreator);
            JSONObject brokerConfigJson = AtomicHelper.optJsonObject("brokerConfig", json);
            TRBrokerConfig brokerConfig = null;
            if (brokerConfigJson != null) {
               brokerConfig = new TRBrokerConfig();
               brokerConfig.fillFromJson(brokerConfigJson);
            }
            // A read-config response carries the request, device, error and broker configuration
            // only; no tracking keys are read for this kind.
            return new DKReadConfigResponse(configRequest, configDevice, configError, brokerConfig);
         case 11:
            request = new DKRemoteUpdateRtcRequest();
            request.fillFromJsonObject(json);
            return request;
         case 12:
            JSONObject rtcRequestJson = (JSONObject)AtomicHelper.getObject(JSONObject.class, json, "request");
            DKRemoteUpdateRtcRequest rtcRequest = (DKRemoteUpdateRtcRequest) DKRemoteUpdateRtcRequest.PARCEL_WRITER8.fromJson(rtcRequestJson);
            TRDevice rtcDevice = TRDevice.deviceFromJson(json);
            Parcelable.Creator<TRError> rtcCreator = TRError.CREATOR;
            byte[] rtcErrorBytes = ServiceNotifier.decode(AtomicHelper.optString(json, "error", null));
            TRError rtcError = (TRError)KeyProvider.unmarshal(rtcErrorBytes, rtcCreator);
            // RTC update responses and write-config responses (kind 17) take only the request,
            // device and error.
            return new DKRemoteUpdateRtcResponse(rtcRequest, rtcDevice, rtcError);
         case 13:
            request = new DKSecondaryOpenRequest();
            request.fillFromJsonObject(json);
            return request;
         case 14:
            JSONObject secondaryRequestJson = (JSONObject)AtomicHelper.getObject(JSONObject.class, json, "request");
            DKSecondaryOpenRequest secondaryRequest = (DKSecondaryOpenRequest) DKSecondaryOpenRequest.parcelWriter.fromJson(secondaryRequestJson);
            TRDevice secondaryDevice = TRDevice.deviceFromJson(json);
            Parcelable.Creator<TRError> secondaryCreator = TRError.CREATOR;
            byte[] secondaryErrorBytes = ServiceNotifier.decode(AtomicHelper.optString(json, "error", null));
            TRError secondaryError = (TRError)KeyProvider.unmarshal(secondaryErrorBytes, secondaryCreator);
            JSONObject secondaryTrackingJson = AtomicHelper.optJsonObject("operationTracking", json);
            DKTracking secondaryTracking = secondaryTrackingJson != null ? (DKTracking) DKTracking.parcelWriter.fromJson(secondaryTrackingJson) : null;
            JSONArray secondaryTrackingArray = AtomicHelper.optJsonArray("extraTrackingList", json);
            ArrayList secondaryTrackingList = secondaryTrackingArray != null ? DKTracking.parcelWriter.fromJsonArray(secondaryTrackingArray) : null;
            // The secondary-open reader also accepts an optional broker configuration and passes
            // it to the response constructor before the trackings.
            JSONObject secondaryConfigJson = AtomicHelper.optJsonObject("brokerConfig", json);
            TRBrokerConfig secondaryConfig = null;
            if (secondaryConfigJson != null) {
               secondaryConfig = new TRBrokerConfig();
               secondaryConfig.fillFromJson(secondaryConfigJson);
            }
            return new DKSecondaryOpenResponse(secondaryRequest, secondaryDevice, secondaryError, secondaryConfig, secondaryTracking, secondaryTrackingList);
         case 15:
            DKTracking newTracking = new DKTracking();
            newTracking.keySerial = AtomicHelper.optLong(0, "keySerial", json);
            newTracking.operationCode = AtomicHelper.optInt(json, "operationCode", -1);
            newTracking.deviceSerial = AtomicHelper.optLong(0, "deviceSerial", json);
            newTracking.keyTimestamp = AtomicHelper.optLong(0, "keyTimestamp", json);
            newTracking.deviceSystemCode = AtomicHelper.optLong(0, "deviceSystemCode", json);
            newTracking.latitude = AtomicHelper.optDouble(json, "latitude");
            newTracking.longitude = AtomicHelper.optDouble(json, "longitude");
            newTracking.locationAccuracy = AtomicHelper.optDouble(json, "locationAccuracy");
            newTracking.locationTimestamp = AtomicHelper.optLong(0, "locationTimestamp", json);
            newTracking.remoteProgrammingId = AtomicHelper.optLong(0, "remoteProgrammingId", json);
            newTracking.keyInfo = AtomicHelper.optString(json, "keyInfo", "");
            newTracking.activityDate = AtomicHelper.optLong(0, "activityDate", json);
            // When the key is absent, the code of DKTracking.defaultDownloadType is used, so the
            // search below finds the default type.
            int intType = AtomicHelper.optInt(json, "downloadType", DKTracking.defaultDownloadType.code);
            DKDownloadType[] types = DKDownloadType.values();
            // The search walks every DKDownloadType, with i holding the number of values and j the
            // index, and stops at the first value whose code matches.
            int i = types.length;
            int j = 0;
            DKDownloadType downloadType=null;


            // an unknown code leaves the download type null
            while (true) {
               if ( j >= i ) { break; }
               DKDownloadType candidate = types[j];
               if (candidate.code == intType) {
                  downloadType = candidate;
                  break;
               }
               j++;
            }
            newTracking.downloadType = downloadType;
            // A missing battery status becomes DKTracking.emptyBytes instead of null.
            newTracking.deviceBatteryStatus = AtomicHelper.optBytes(json, "deviceBatteryStatus", DKTracking.emptyBytes);
            newTracking.checksum = AtomicHelper.optInt(json, "checksum", 0);
            newTracking.keySystemCode = AtomicHelper.optLong(0, "keySystemCode", json);
            newTracking.brokerReferenceTime = AtomicHelper.optLong(0, "brokerReferenceTime", json);
            return newTracking;
         case 16:
            DKWriteConfigRequest writeRequest = new DKWriteConfigRequest();
            writeRequest.fillFromJsonObject(json);
            return writeRequest;
         case 17:
            JSONObject writeRequestJson = (JSONObject) AtomicHelper.getObject(JSONObject.class, json, "request");
            DKWriteConfigRequest writeConfigRequest = (DKWriteConfigRequest) DKWriteConfigRequest.parcelWriter.fromJson(writeRequestJson);
            TRDevice writeDevice = TRDevice.deviceFromJson(json);
            Parcelable.Creator<TRError> writeCreator = TRError.CREATOR;
            byte[] writeErrorBytes = ServiceNotifier.decode(AtomicHelper.optString(json, "error", null));
            TRError writeError = (TRError)KeyProvider.unmarshal(writeErrorBytes, writeCreator);
            return new DKWriteConfigResponse(writeConfigRequest, writeDevice, writeError);
         case 18:
            TRComponentVersion version = new TRComponentVersion();
            version.major = AtomicHelper.optInt(json, "major", 0);
            version.minor = AtomicHelper.optInt(json, "minor", 0);
            // Only the version string defaults to null; the numeric parts default to 0.
            version.version = AtomicHelper.optString(json, "version", null);
            version.componentIndex = AtomicHelper.optInt(json, "component", 0);
            return version;
         case 19:
            TRFirmwareImage img = new TRFirmwareImage();
            JSONObject componentJson = AtomicHelper.optJsonObject("componentVersion", json);
            if (componentJson != null) {
               // The component version is parsed only when its nested object is present; otherwise
               // the image keeps whatever its constructor gave it.
               TRComponentVersion componentVersion = (TRComponentVersion) TRComponentVersion.versionCodec.fromJson(componentJson);
               img.componentVersion = componentVersion;
            }
            // -1 stands for a missing image id
            long imageId = AtomicHelper.optLong(-1, "firmwareImageId", json);
            Long boxedId = Long.valueOf(imageId);
            long val = boxedId.longValue();
            // With no "firmwareImageId" key, optLong returns -1 and the field becomes null. A
            // value of 4096 is stored as the boxed Long 4096. A real value of -1 cannot be told
            // apart from an absent one.
            img.imageSize = (val == -1 ? null : boxedId);
            img.format = AtomicHelper.optString(json, "format", null);
            return img;
         case 20:
            TRFirmwareSet set = new TRFirmwareSet();
            set.name = AtomicHelper.optString(json, "name", null);
            set.version = AtomicHelper.optString(json, "version", null);
            set.source = AtomicHelper.optString(json, "source", null);
            set.product = AtomicHelper.optString(json, "product", null);
            set.description = AtomicHelper.optString(json, "guid", null);
            // The set's existing image list is reused and emptied before filling, so entries from
            // the constructor do not survive. This relies on the list being non-null after
            // construction.
            ArrayList<TRFirmwareImage> images = set.images;
            images.clear();
            JSONArray imageArray = AtomicHelper.optJsonArray("images", json);
            // The parsed images are appended to the cleared list. The optional array is passed on
            // as is, so its absence is left to the serializer's fromJsonArray.
            images.addAll(TRFirmwareImage.serializer.fromJsonArray(imageArray));
            return set;
         default:
            ProductDetails details = new ProductDetails();
            // the product code is stored as a hex string
            String str = AtomicHelper.optString(json, "ProductCode", "");
            int parsedCode;
            // Parsing "001A" or "1A" gives 26. The empty default for a missing key, or any other
            // non-hex text, throws, and the catch below turns that into 0.
            try {
               parsedCode = Integer.parseInt(str, 16);
            } catch (Exception exception) {
               parsedCode = 0;
            }
            details.productCode = parsedCode;
            details.configuration = AtomicHelper.optInt(json, "Configuration", 0);
            details.description = AtomicHelper.optString(json, "Description", null);
            details.wworMaxMessageSize = AtomicHelper.optInt(json, "WWORMaxMessageSize", 0);
            details.firmwareChunkSize = AtomicHelper.optInt(json, "FirmwareChunkSize", 0);
            details.mode4Supported = AtomicHelper.optBoolean("Mode4Supported", json);
            details.mode6Supported = AtomicHelper.optBoolean("Mode6Supported", json);
            details.mode7Supported = AtomicHelper.optBoolean("Mode7Supported", json);
            details.mode8Supported = AtomicHelper.optBoolean("Mode8Supported", json);
            details.remoteMcsSupported = AtomicHelper.optBoolean("RemoteMcsSupported", json);
            details.hostCommissioningSupported = AtomicHelper.optBoolean("HostCommissioningSupported", json);
            details.hostPassthroughSupported = AtomicHelper.optBoolean("HostPassthroughSupported", json);
            details.publicKeyStorageLocationsSupported = AtomicHelper.optBoolean("PublicKeyStorageLocationsSupported", json);
            details.moduleCodeAuthenticationSupported = AtomicHelper.optBoolean("ModuleCodeAuthenticationSupported", json);
            details.accessCodeSupported = AtomicHelper.optBoolean("AccessCodeSupported", json);
            details.secondaryOpenSupported = AtomicHelper.optBoolean("SecondaryOpenSupported", json);
            details.timedAccessSupported = AtomicHelper.optBoolean("TimedAccessSupported", json);
            details.numberOfTimedAccessSlots = AtomicHelper.optInt(json, "NumberOfTimedAccessSlots", 0);
            details.flashFlagLocation = AtomicHelper.optInt(json, "FlashFlagLocation", 0);
            String imageTypeText = AtomicHelper.optString(json, "FirmwareImageTypeSupported", null);
            // Only the exact text "Binary" gives 1; any other string maps to 0, which toJson
            // labels "S-Record".
            details.firmwareImageType = (imageTypeText.equals("Binary") ? 1 : 0);
            details.hostVersioningSupported = AtomicHelper.optBoolean("HostVersioningSupported", json);
            String logFormatText = AtomicHelper.optString(json, "AccessLogFormat", null);
            details.accessLogFormat = (logFormatText.equals("Linked List") ? 1 : 0);
            details.timezoneMemorySize = AtomicHelper.optInt(json, "TimezoneMemorySize", 0);
            String rateUnitsText = AtomicHelper.optString(json, "AdvertisingRateUnits", null);
            int rateUnits = 0;
            // The longer label is tested first; "625 microseconds" gives 1, and every other text,
            // including the plain "32 milliseconds", gives 0.
            if (rateUnitsText.equals("32 milliseconds, 20 minimum")) {
               rateUnits = 2;
            } else if (rateUnitsText.equals("625 microseconds")) {
               rateUnits = 1;
            }
            details.advertisingRateUnits = rateUnits;
            details.burstAdvertisingRateSupported = AtomicHelper.optBoolean("BurstAdvertisingRateSupported", json);
            details.lowPowerAdvertisingRateSupported = AtomicHelper.optBoolean("LowPowerAdvertisingRateSupported", json);
            details.iBeaconSupported = AtomicHelper.optBoolean("IBeaconSupported", json);
            details.tetheringSupported = AtomicHelper.optBoolean("TetheringSupported", json);
            details.oneWayRmsSupported = AtomicHelper.optBoolean("OneWayRmsSupported", json);
            details.oneWayRmsEncryptionSupported = AtomicHelper.optBoolean("OneWayRmsEncryptionSupported", json);
            details.twoWayOrmsSupported = AtomicHelper.optBoolean("TwoWayOrmsSupported", json);
            details.oplSupported = AtomicHelper.optBoolean("OplSupported", json);
            return details;
      }
   }

   /**
    * Only kinds 0 and 15 are handled here; other kinds defer to the parent class. A null input
    * gives an empty list, and any exception while reading gives null rather than a partial list.
    */
   @Override
   public ArrayList fromJsonArray(JSONArray json) {
      ArrayList<Object> l2;
      int i, t;
      ArrayList<Object> array = null;
      switch (kind) {
         case 0:
            // The result list is created before the null check, so a null array produces an empty
            // list, not null.
            ArrayList<Object> l = new ArrayList();
            if (json != null) {
               try {
                  for (i = 0; i < json.length(); ++i) {
                     // getJSONObject throws when an element is not an object. The catch below then
                     // discards the whole list.
                     JSONObject e = json.getJSONObject(i);

                     if (e != null) {
                        // Each element goes through the audit record's static writer instead of
                        // this instance, so the element format matches what that writer's toJson
                        // produces.
                        DKAuditLogRecord jRecord = (DKAuditLogRecord) DKAuditLogRecord.PARCEL_WRITER.fromJson(e);
                        l.add(jRecord);
                     }
                  }
               } catch (Exception e) {
                  // array is still null at this point, so any failure returns null and drops the
                  // records already parsed.
                  return array;
               }
            }
            return l;
         case 15:
            l2 = new ArrayList();
            if (json != null) {
               try {
                  for (t = 0; t < json.length(); ++t) {
                     JSONObject e = json.getJSONObject(t);
                     if (e != null) {
                        // Tracking elements are parsed through DKTracking.parcelWriter, the same
                        // writer toJson uses for a single tracking.
                        DKTracking jTRacking = (DKTracking) DKTracking.parcelWriter.fromJson(e);
                        l2.add(jTRacking);
                     }
                  }
               } catch (Exception e) {
                  // As with kind 0, an exception returns null rather than the partial tracking
                  // list.
                  return array;
               }
            }
            // Unlike kind 0, this branch breaks out of the switch and returns the list after it.
            break;
         default:
            return super.fromJsonArray(json);
      }
      return l2;
   }

   /**
    * The inverse of fromJsonArray for kinds 0 and 15, with every other kind deferring to the
    * parent. Here a failure yields an empty array rather than null.
    */
   @Override
   public JSONArray toJsonArray(ArrayList array) {
      JSONArray localArray;
      switch (kind) {
         case 0:
            localArray = new JSONArray();
            try {
               // A null list makes the for-each throw a NullPointerException, and an element of
               // the wrong class throws a ClassCastException. The catch below handles both.
               for (Object obj : array) {
                  DKAuditLogRecord record = (DKAuditLogRecord) obj;
                  JSONObject jRec = DKAuditLogRecord.PARCEL_WRITER.toJson(record);
                  localArray.put(jRec);

               }
            } catch (Exception e) {
               // On any failure the partly filled array is replaced by an empty one, so callers
               // never see a truncated record list.
               localArray = new JSONArray();
            }
            break;
         case 15:
            localArray = new JSONArray();
            try {
               for (Object object : array) {
                  // Each element is cast to DKTracking and written through
                  // DKTracking.parcelWriter, matching the single-object tracking format.
                  DKTracking track = (DKTracking) object;
                  JSONObject jTrack = DKTracking.parcelWriter.toJson(track);
                  localArray.put(jTrack);
               }
            } catch (Exception e) {
               // A failure mid-list likewise yields an empty array rather than the trackings
               // written so far.
               localArray = new JSONArray();
            }
            break;
         default:
            return super.toJsonArray(array);
      }
      return localArray;
   }
}

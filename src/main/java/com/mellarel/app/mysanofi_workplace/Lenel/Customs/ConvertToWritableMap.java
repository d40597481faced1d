/*
 * Builds React Native WritableMap objects from exceptions, framework errors and device records so
 * they can be sent across the bridge. Each call creates a fresh map and fills it under fixed key
 * names, which the JavaScript side must read exactly as spelled, including the mixed-case ones
 * such as RSSI_last_value and lastUpdate. Both error converters share the message and location
 * keys, and the framework-error map adds a type. The device converter copies each listed getter
 * into one flat map.
 */
package com.mellarel.app.mysanofi_workplace.Lenel.Customs;

import com.zendara.mcframework.MCDevice;
import com.zendara.mcframework.MCFrameworkError;
import com.zendara.mcframework.triggers.MCTrigger;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

public class ConvertToWritableMap {
    //Convertisseur d'erreur java en WritableMap pour send to native module
    public static WritableMap convertExceptionToMap(Exception e, String location) {
        WritableMap errorMap = Arguments.createMap();
        // getMessage() is null for an exception created without a message, so the message entry
        // can carry null.
        errorMap.putString("message", e.getMessage());
        errorMap.putString("location", location);
        return errorMap;
    }

    //Convertisseur de MCDevices en WritableMap pour send to JS module
    public static WritableMap convertMCDeviceToMap(MCDevice mcDevice) {
        WritableMap errorMap = Arguments.createMap();
        errorMap.putString("access_category", mcDevice.getAccessCategory());
        errorMap.putString("access_category_description", mcDevice.getAccessCategoryDescription());
        // Dates, the permission ID, RSSI values and coordinates all go out as JavaScript numbers
        // through putDouble; only battery_capacity uses putInt.
        errorMap.putDouble("access_end_date", mcDevice.getAccessEndDate());
        errorMap.putDouble("access_start_date", mcDevice.getAccessStartDate());
        errorMap.putString("device_description", mcDevice.getDeviceDescription());
        errorMap.putString("device_name", mcDevice.getDeviceName());
        errorMap.putString("card_category_name", mcDevice.getCardCategoryName());
        errorMap.putString("card_category_description", mcDevice.getCardCategoryDescription());
        errorMap.putString("owner_address", mcDevice.getOwnerAddress());
        errorMap.putString("owner_email", mcDevice.getOwnerEmail());
        errorMap.putString("owner_name", mcDevice.getOwnerName());
        errorMap.putString("owner_phone", mcDevice.getOwnerPhone());
        // A device whose owner has no logo gets a null owner_logo.
        errorMap.putString("owner_logo", mcDevice.getOwnerLogo() == null ? null : mcDevice.getOwnerLogo().toString());
        errorMap.putString("permission_name", mcDevice.getPermissionName());
        errorMap.putString("permission_description", mcDevice.getPermissionDescription());
        errorMap.putDouble("permission_id", mcDevice.getPermissionID());
        errorMap.putString("serial_number", mcDevice.getSerialNumber());
        errorMap.putDouble("RSSI_average_value", mcDevice.getAverageRSSIValue());
        errorMap.putDouble("RSSI_last_value", mcDevice.getLastRSSIValue());
        errorMap.putInt("battery_capacity", mcDevice.getBatteryCapacity());
        errorMap.putDouble("latitude", mcDevice.getLatitude());
        errorMap.putDouble("longitude", mcDevice.getLongitude());
        errorMap.putDouble("lastUpdate", mcDevice.getLastUpdated());
        errorMap.putString("set_id", mcDevice.getSetId());
        return errorMap;
    }

    public static WritableMap convertMCFrameworkErrorToMap(MCFrameworkError mcFrameworkError, String location) {
        WritableMap errorMap = Arguments.createMap();
        // The message comes from the error's toString() rather than a message getter, so it holds
        // whatever text that method produces.
        errorMap.putString("message", mcFrameworkError.toString());
        // getType() is dereferenced directly, so a null type would throw NullPointerException here
        // instead of producing an entry.
        errorMap.putString("type", mcFrameworkError.getType().toString());
        errorMap.putString("location", location);
        return errorMap;
    }

    // Returns an empty map; no trigger fields are converted
    public static WritableMap convertMCTriggerToMap(MCTrigger mcTrigger) {
        WritableMap errorMap = Arguments.createMap();

        return errorMap;
    }
}

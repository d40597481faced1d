package com.brivono.fs.trframework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.orange.AuthCookie;
import com.orange.BlePeripheral;
import com.orange.BrokerInfo;
import com.orange.DeviceSummary;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class TRDeviceTest {

    static TRDevice scanned(int rssi, TRDiscoveryRequest request) {
        BlePeripheral peripheral = new BlePeripheral();
        peripheral.serialNumber = 1234;
        peripheral.systemCode = 255;
        peripheral.batteryCapacity = 80;
        peripheral.rssi = rssi;
        AuthCookie cookie = new AuthCookie();
        cookie.parse(("{\"serialNumber\":1234,\"deviceName\":\"Door 1\",\"ownerName\":\"Site\","
                + "\"permissionId\":7,\"accessStartDate\":1000,\"accessEndDate\":2000,"
                + "\"latitude\":1.5,\"longitude\":2.5,\"metaData\":{\"floor\":\"3\"}}")
                .getBytes(StandardCharsets.UTF_8));
        TRDevice device = new TRDevice();
        device.update(peripheral, cookie, request);
        return device;
    }

    @Test
    public void jsonAndParcelKeepTheDevice() {
        TRDevice device = scanned(-60, null);
        String json = device.toJsonObject().toString();

        TRDevice fromJson = new TRDevice();
        fromJson.fillFromJson2(device.toJsonObject());
        assertEquals(json, fromJson.toJsonObject().toString());

        Parcel parcel = Parcel.obtain();
        device.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        TRDevice fromParcel = TRDevice.CREATOR.createFromParcel(parcel);
        assertEquals(json, fromParcel.toJsonObject().toString());
        assertEquals("1234", fromParcel.getSerialNumber());
        assertEquals("000000FF", fromParcel.getBrokerSystemCode());
        assertEquals("3", fromParcel.getMetaDataField("floor"));
        assertEquals(Integer.valueOf(80), fromParcel.getBrokerBatteryLevel());
        assertEquals(device.cookie.data.length, fromParcel.cookie.data.length);
    }

    @Test
    public void updateAveragesTheRssi() {
        TRDiscoveryRequest request = new TRDiscoveryRequest();
        TRDevice device = scanned(-60, request);
        assertEquals(Integer.valueOf(-60), device.getAverageRssiValue());

        device.peripheral.rssi = -80;
        device.update(device.peripheral, device.cookie, request);
        assertEquals(Integer.valueOf(-70), device.getAverageRssiValue());

        // 127 is an invalid reading and counts as -127; an alpha outside [0, 1] falls back to 0.5.
        request.rssiAverageParam = Float.NaN;
        device.peripheral.rssi = 127;
        device.update(device.peripheral, device.cookie, request);
        assertEquals(Integer.valueOf(127), device.getLastRssiValue());
        assertEquals(Integer.valueOf(-98), device.getAverageRssiValue());
    }

    @Test
    public void withoutACapabilityVersionTheDevicesFirmwareDecidesRmsAndIBeacon() {
        TRDevice device = scanned(-60, null);
        device.brokerInfo = new BrokerInfo();
        device.summary = new DeviceSummary();
        device.summary.firmwareVersion = 5;
        TRBrokerConfig config = TRBrokerConfig.createWith(device);
        assertTrue(config.rmsSupported);
        assertTrue(config.ibeaconSupported);
    }

    @Test
    public void errorsMapDeviceCodesToMessages() {
        TRError error = TRError.fromUnderlyingCode(0x9071);
        assertEquals(TRFrameworkError.TRFrameworkErrorIncorrectPinCode, error.getErrorCode());
        assertEquals("Incorrect pin code.\nTRFrameworkError: 0x"
                + Integer.toHexString(error.getErrorCode().intVal()).toUpperCase()
                + "\nUnderlyingErrorCode: 0x9071", error.getErrorMessage());
        assertEquals("Check user pin code and try again.", error.getRecoverySuggestion());
        assertEquals(TRFrameworkError.TRFrameworkErrorUndefinedDeviceFailure, TRError.toFrameworkError(0x90AB));
        assertEquals(TRFrameworkError.TRFrameworkErrorUndefined, TRError.toFrameworkError(0x1234));
        assertNull(TRError.fromUnderlyingCode(0));

        Parcel parcel = Parcel.obtain();
        error.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        TRError copy = TRError.CREATOR.createFromParcel(parcel);
        assertEquals(error.getErrorCode(), copy.getErrorCode());
        assertEquals(Long.valueOf(0x9071), copy.getUnderlyingError());
    }
}

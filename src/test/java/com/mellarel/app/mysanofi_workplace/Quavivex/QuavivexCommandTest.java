package com.mellarel.app.mysanofi_workplace.Quavivex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.mellarel.app.mysanofi_workplace.Quavivex.QuavivexEvents.Bytes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Base64;
import java.util.Collection;
import java.util.HashSet;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class QuavivexCommandTest {
    private final QuavivexEvents js = new QuavivexEvents();

    /** Each record: block index, field offset (2 bytes each), value (4 bytes), little-endian. */
    private void assertPayload(String type, String hex, Consumer<QuavivexBridge> call) {
        Map<String, Object> event = js.call(call);
        assertEquals(type, event.get("type"));
        assertEquals(hex, HexFormat.of().formatHex(Base64.getDecoder().decode((String) event.get("payload"))));
    }

    @Test
    public void globalPayloads() {
        assertPayload("createSetActionStatePayload", "0100040001000000" + "010008001e000000",
                b -> b.createSetActionStatePayload(true, 30));
        assertPayload("createSetActionStatePayload", "0100040000000000" + "0100080000000000",
                b -> b.createSetActionStatePayload(false, 0));
        assertPayload("createSetFanSpeedPayload", "0000080000000040" + "0000100001000000",
                b -> b.createSetFanSpeedPayload("2", true));
        assertPayload("createSetFanSpeedToAutoPayload", "000008000000c07f" + "0000100000000000",
                b -> b.createSetFanSpeedToAutoPayload(false));
        assertPayload("createSetTemperatureSetpointPayload", "000004000000ac41",
                b -> b.createSetTemperatureSetpointPayload("21.5"));
    }

    @Test
    public void blindPayloads() {
        assertPayload("createSetGlobalBlindLevelPayload", "0200000000009642", b -> b.createSetGlobalBlindLevelPayload("75"));
        assertPayload("createSetGlobalBlindLevelToAutoPayload", "020000000000c07f", b -> b.createSetGlobalBlindLevelToAutoPayload());
        assertPayload("createSetGlobalBlindRotationPayload", "0200080000003442", b -> b.createSetGlobalBlindRotationPayload("45"));
        assertPayload("createSetGlobalBlindRotationToAutoPayload", "020008000000c07f", b -> b.createSetGlobalBlindRotationToAutoPayload());
        // Group g's fields start at 16 + 16 * g.
        assertPayload("createSetGroupBlindLevelPayload", "0200300000004842", b -> b.createSetGroupBlindLevelPayload("2", "50"));
        assertPayload("createSetGroupBlindLevelToAutoPayload", "020010000000c07f", b -> b.createSetGroupBlindLevelToAutoPayload("0"));
        assertPayload("createSetGroupBlindRotationPayload", "020028000000b442", b -> b.createSetGroupBlindRotationPayload("1", "90"));
        assertPayload("createSetGroupBlindRotationToAutoPayload", "020048000000c07f", b -> b.createSetGroupBlindRotationToAutoPayload("3"));
    }

    @Test
    public void lightPayloads() {
        assertPayload("createSetGlobalLightIntensityPayload", "030000000000c842", b -> b.createSetGlobalLightIntensityPayload("100"));
        assertPayload("createSetGlobalLightIntensityToAutoPayload", "030000000000c07f", b -> b.createSetGlobalLightIntensityToAutoPayload());
        // Group g's fields start at 8 + 12 * g.
        assertPayload("createSetGroupLightIntensityPayload", "030008000000f041", b -> b.createSetGroupLightIntensityPayload("0", "30"));
        assertPayload("createSetGroupLightIntensityToAutoPayload", "030020000000c07f", b -> b.createSetGroupLightIntensityToAutoPayload("2"));
        assertPayload("createSetGroupLightColorPayload", "03001c000000ff00", b -> b.createSetGroupLightColorPayload("1", "16711680"));
    }

    @Test
    public void aNonNumericValueThrowsBeforeAnyEvent() {
        assertThrows(NumberFormatException.class, () -> js.bridge.createSetGlobalBlindLevelPayload("high"));
        assertThrows(NumberFormatException.class, () -> js.bridge.getAccessPointWithManufacturerData(advertisement(), "strong"));
        assertEquals(List.of(), js.context.getJSCalls());
    }

    @Test
    public void noEventIsSentWithoutAnActiveReactInstance() {
        js.context.destroy();
        js.bridge.createSetGlobalBlindLevelToAutoPayload();
        assertEquals(List.of(), js.context.getJSCalls());
    }

    /** Flags, then the manufacturer data: company 0x1234, access point 1 at -75 dBm, access point 2 at -60 dBm. */
    private static String advertisement() {
        return new Bytes().raw(0x02, 0x01, 0x06, 0x09, 0xFF, 0x34, 0x12, 0x01, 0x00, 0xB5, 0x02, 0x00, 0xC4).base64();
    }

    @Test
    public void getAccessPointWithManufacturerDataPicksTheStrongestAboveTheThreshold() {
        assertEquals(Map.of("id", 2, "rssi", -60),
                js.call(b -> b.getAccessPointWithManufacturerData(advertisement(), "-70")).get("accessPoint"));
        Map<String, Object> none = js.call(b -> b.getAccessPointWithManufacturerData(advertisement(), "-50"));
        assertEquals("getAccessPointWithManufacturerData", none.get("type"));
        assertNull(none.get("accessPoint"));
        assertEquals("Manufacturer data holds a partial access point entry",
                js.call(b -> b.getAccessPointWithManufacturerData(new Bytes().raw(0x04, 0xFF, 0x34, 0x12, 0x01).base64(), "-90")).get("error"));
    }

    @Test
    public void getAdvertisingPayloadReturnsTheManufacturerData() {
        assertEquals(Map.of("type", "getAdvertisingPayload", "companyId", 0x1234, "payload", "AQC1AgDE"),
                js.call(b -> b.getAdvertisingPayload(advertisement())));
        assertNull(js.call(b -> b.getAdvertisingPayload(new Bytes().raw(0x02, 0x01, 0x06).base64())).get("payload"));
        assertEquals("Advertising data ends inside the structure at byte 3",
                js.call(b -> b.getAdvertisingPayload(new Bytes().raw(0x02, 0x01, 0x06, 0x09, 0xFF, 0x34).base64())).get("error"));
    }

    @Test
    public void getDevicesUUIDIsTheServiceOfTheGattUuids() {
        List<?> uuids = (List<?>) js.call(b -> b.getDevicesUUID()).get("uuids");
        Map<String, Object> gatt = js.call(b -> b.getServiceAndCharacteristicsUuids("room 4.12"));
        assertEquals("room 4.12", gatt.get("note"));
        assertEquals(List.of(gatt.get("service")), uuids);
        assertEquals(uuids.get(0), UUID.fromString((String) uuids.get(0)).toString());
        Collection<?> characteristics = ((Map<?, ?>) gatt.get("characteristics")).values();
        assertFalse(characteristics.isEmpty());
        characteristics.forEach(uuid -> assertEquals(uuid, UUID.fromString((String) uuid).toString()));
        assertEquals(characteristics.size(), new HashSet<>(characteristics).size());
    }
}

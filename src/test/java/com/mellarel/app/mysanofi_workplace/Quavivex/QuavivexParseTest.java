package com.mellarel.app.mysanofi_workplace.Quavivex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.mellarel.app.mysanofi_workplace.Quavivex.QuavivexEvents.Bytes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class QuavivexParseTest {
    private final QuavivexEvents js = new QuavivexEvents();

    private void configureRoom(boolean globalRotation) {
        js.call(b -> b.parseGlobalConfiguration(new Bytes().str("Room 4.12").u(globalRotation ? 1 : 0).u(1).s(-5).s(28).base64()));
    }

    @Test
    public void parseGlobalConfiguration() {
        assertEquals(Map.of("type", "parseGlobalConfiguration", "roomName", "Salle été", "hasGlobalRotation", true,
                        "isFanAutoSupported", false, "minSetpoint", -5, "maxSetpoint", 28),
                js.call(b -> b.parseGlobalConfiguration(new Bytes().str("Salle été").u(1).u(0).s(-5).s(28).base64())));
        assertEquals(Map.of("type", "parseGlobalConfiguration", "roomName", "", "hasGlobalRotation", false,
                        "isFanAutoSupported", true, "minSetpoint", 16, "maxSetpoint", 63),
                js.call(b -> b.parseGlobalConfiguration(new Bytes().str("").u(0).u(1).s(16).s(63).base64())));
        // Magnitudes above 127 take bits from the second byte.
        assertEquals(Map.of("type", "parseGlobalConfiguration", "roomName", "", "hasGlobalRotation", false,
                        "isFanAutoSupported", false, "minSetpoint", -150, "maxSetpoint", 200),
                js.call(b -> b.parseGlobalConfiguration(new Bytes().str("").u(0).u(0).s(-150).s(200).base64())));
    }

    @Test
    public void parseActionConfiguration() {
        assertEquals(Map.of("type", "parseActionConfiguration", "actions", List.of(
                        Map.of("actionIndex", 0, "name", "Presence"), Map.of("actionIndex", 200, "name", "Cleaning"))),
                js.call(b -> b.parseActionConfiguration(new Bytes().u(2).u(0).str("Presence").u(200).str("Cleaning").base64())));
        assertEquals(Map.of("type", "parseActionConfiguration", "actions", List.of()),
                js.call(b -> b.parseActionConfiguration(new Bytes().u(0).base64())));
    }

    @Test
    public void parseBlindConfiguration() {
        assertEquals(Map.of("type", "parseBlindConfiguration", "groups", List.of(
                        Map.of("groupIndex", 0, "name", "Window", "isEnabled", true, "isAutoSupported", true, "hasRotations", true),
                        Map.of("groupIndex", 1, "name", "Door", "isEnabled", false, "isAutoSupported", false, "hasRotations", false))),
                js.call(b -> b.parseBlindConfiguration(new Bytes().u(2)
                        .u(0).str("Window").u(1).u(1).u(1)
                        .u(1).str("Door").u(0).u(0).u(0).base64())));
    }

    @Test
    public void malformedConfigurationsAreRejected() {
        // The name says 10 bytes, and the payload ends after 3.
        assertEquals(Map.of("type", "parseLightConfiguration", "error", "Payload of 6 bytes ends inside a field at byte 3"),
                js.call(b -> b.parseLightConfiguration(new Bytes().u(1).u(0).u(10).raw('A', 'b', 'c').base64())));
        // A number whose last byte still says more follows.
        assertEquals("Payload of 1 bytes ends inside a field at byte 0",
                js.call(b -> b.parseActionConfiguration(new Bytes().raw(0x81).base64())).get("error"));
        assertEquals("Unknown blind configuration 7",
                js.call(b -> b.parseBlindConfiguration(new Bytes().u(1).u(0).str("X").u(1).u(1).u(7).base64())).get("error"));
    }

    @Test
    public void parseLightConfiguration() {
        assertEquals(Map.of("type", "parseLightConfiguration", "groups", List.of(
                        Map.of("groupIndex", 3, "name", "Ceiling", "isEnabled", true, "isAutoSupported", false))),
                js.call(b -> b.parseLightConfiguration(new Bytes().u(1).u(3).str("Ceiling").u(1).u(0).base64())));
    }

    @Test
    public void parseBlindLiveDataReadsEachGroupAgainstItsConfiguration() {
        configureRoom(true);
        // The door group is disabled, so it has no say in the global auto support.
        js.call(b -> b.parseBlindConfiguration(new Bytes().u(2)
                .u(0).str("Window").u(1).u(1).u(1)
                .u(1).str("Door").u(0).u(0).u(0).base64()));
        Map<String, Object> event = js.call(b -> b.parseBlindLiveData(new Bytes()
                .f(Float.NaN).f(40).f(30).f(35)       // global: level in auto, rotation set by hand
                .f(70).f(65).f(10).f(12)              // group 0
                .f(Float.NaN).f(20).f(Float.NaN).f(5) // group 1: no auto, no rotations
                .base64()));
        assertEquals(Map.of("type", "parseBlindLiveData", "globalLevel", 40, "globalRotation", 30,
                "levelMode", "Full", "rotationMode", "Manual", "groups", List.of(
                        Map.of("groupIndex", 0, "level", 70, "rotation", 10, "levelMode", "Manual", "rotationMode", "Manual"),
                        Map.of("groupIndex", 1, "level", 0, "rotation", 0, "levelMode", "NotSupported", "rotationMode", "NotSupported"))),
                event);

        // Without a global rotation the global rotation mode is not supported, whatever the data.
        configureRoom(false);
        assertEquals("NotSupported", js.call(b -> b.parseBlindLiveData(new Bytes()
                .f(50).f(50).f(Float.NaN).f(20).f(1).f(1).f(Float.NaN).f(80).f(2).f(2).f(3).f(3).base64())).get("rotationMode"));
    }

    @Test
    public void parseLightLiveData() {
        js.call(b -> b.parseLightConfiguration(new Bytes().u(2)
                .u(0).str("Desk").u(1).u(1)
                .u(1).str("Ceiling").u(0).u(1).base64()));
        Map<String, Object> event = js.call(b -> b.parseLightLiveData(new Bytes()
                .f(60).f(55)
                .f(Float.NaN).f(45).i(0xFFFF8000)
                .f(80).f(80).i(0)
                .base64()));
        assertEquals(60, event.get("globalLevel"));
        assertEquals("Manual", event.get("levelMode"));
        List<?> groups = (List<?>) event.get("groups");
        Map<?, ?> desk = (Map<?, ?>) groups.get(0);
        assertEquals(45, desk.get("level"));
        assertEquals("Full", desk.get("levelMode"));
        assertEquals(4294934528d, desk.get("color"));
        Map<?, ?> ceiling = (Map<?, ?>) groups.get(1);
        assertEquals(80, ceiling.get("level"));
        assertNull(ceiling.get("color"));
    }

    @Test
    public void parseActionLiveData() {
        js.call(b -> b.parseActionConfiguration(new Bytes().u(2).u(0).str("Presence").u(3).str("Cleaning").base64()));
        assertEquals(Map.of("type", "parseActionLiveData", "actions", List.of(
                        Map.of("actionIndex", 0, "state", false), Map.of("actionIndex", 3, "state", true))),
                js.call(b -> b.parseActionLiveData(new Bytes().i(0b1000).base64())));
        assertEquals(List.of(Map.of("actionIndex", 0, "state", true), Map.of("actionIndex", 3, "state", false)),
                js.call(b -> b.parseActionLiveData(new Bytes().i(0b0001).base64())).get("actions"));
    }

    @Test
    public void parseGlobalLiveData() {
        assertEquals(Map.of("type", "parseGlobalLiveData", "temperature", 21.5, "temperatureSetpoint", 22.0,
                        "fanSpeed", 2, "fanMode", "Full", "fanBurst", true),
                js.call(b -> b.parseGlobalLiveData(new Bytes().f(21.5f).f(22).f(Float.NaN).f(2).i(1).base64())));
        configureRoom(false);
        Map<String, Object> manual = js.call(b -> b.parseGlobalLiveData(new Bytes().f(19).f(20).f(3).f(1).i(0).base64()));
        assertEquals(3, manual.get("fanSpeed"));
        assertEquals("Manual", manual.get("fanMode"));
        assertFalse((Boolean) manual.get("fanBurst"));
    }

    @Test
    public void liveDataTooShortForTheConfiguredGroupsIsRejected() {
        js.call(b -> b.parseBlindConfiguration(new Bytes().u(1).u(1).str("Door").u(1).u(1).u(0).base64()));
        // Group 1 starts at byte 32, and the block holds the global fields and group 0 only.
        assertEquals("Live data of 32 bytes has no field at offset 32",
                js.call(b -> b.parseBlindLiveData(new Bytes().f(1).f(1).f(1).f(1).f(2).f(2).f(2).f(2).base64())).get("error"));
        assertEquals("Live data of 8 bytes has no field at offset 8",
                js.call(b -> b.parseGlobalLiveData(new Bytes().f(19).f(20).base64())).get("error"));
    }
}

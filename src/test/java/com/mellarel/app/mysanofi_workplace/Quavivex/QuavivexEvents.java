package com.mellarel.app.mysanofi_workplace.Quavivex;

import static org.junit.Assert.assertEquals;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/** The JavaScript side of the Quavivex module: calls the bridge and reads the event it sends. */
class QuavivexEvents {
    final ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
    final QuavivexBridge bridge = (QuavivexBridge) new QuavivexPackage().createNativeModules(context).get(0);

    Map<String, Object> call(Consumer<QuavivexBridge> js) {
        int before = context.getJSCalls().size();
        js.accept(bridge);
        List<ReactContext.JSCall> calls = context.getJSCalls();
        assertEquals(before + 1, calls.size());
        ReactContext.JSCall call = calls.get(before);
        assertEquals("emit", call.method);
        assertEquals("QuavivexEvents", call.args.get(0));
        return ((ReadableMap) call.args.get(1)).toHashMap();
    }

    /** Builds a payload as the controller sends it. */
    static class Bytes {
        private final ByteArrayOutputStream out = new ByteArrayOutputStream();

        /** An unsigned number: 7 bits a byte, least significant first, MSB set but on the last. */
        Bytes u(int value) {
            while (value >= 0x80) {
                out.write((value & 0x7F) | 0x80);
                value >>>= 7;
            }
            out.write(value);
            return this;
        }

        /** A signed number: its sign in the lowest bit. */
        Bytes s(int value) {
            return u((value << 1) ^ (value >> 31));
        }

        Bytes str(String value) {
            byte[] utf8 = value.getBytes(StandardCharsets.UTF_8);
            u(utf8.length);
            out.write(utf8, 0, utf8.length);
            return this;
        }

        /** Four little-endian bytes. */
        Bytes f(float value) {
            out.write(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putFloat(value).array(), 0, 4);
            return this;
        }

        Bytes i(int value) {
            out.write(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(value).array(), 0, 4);
            return this;
        }

        Bytes raw(int... values) {
            for (int value : values) out.write(value);
            return this;
        }

        String base64() {
            return Base64.getEncoder().encodeToString(out.toByteArray());
        }
    }
}

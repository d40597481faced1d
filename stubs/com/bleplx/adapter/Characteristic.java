// Stand-in for react-native-ble-plx's Characteristic: a characteristic's last value, copied into
// each result handed to JavaScript.
package com.bleplx.adapter;

import android.util.Log;

import java.util.Arrays;

public class Characteristic {
    private byte[] value;

    public Characteristic() {
    }

    public Characteristic(Characteristic other) {
        this.value = other.value;
    }

    public void setValue(byte[] value) {
        this.value = value;
    }

    /** Logs an operation on the characteristic with the bytes it carried. */
    public void a(String operation, byte[] bytes) {
        Log.v("BlePlx", operation + " characteristic: " + Arrays.toString(bytes));
    }
}

// Stand-in for react-native-ble-plx's BleModule: only its table of running operations, which the
// helpers end by id.
package com.bleplx.adapter;

import com.bleplx.adapter.utils.DisposableMap;

public class BleModule {
    public final DisposableMap i = new DisposableMap();
}

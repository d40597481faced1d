// Stand-in for react-native-ble-plx's event callback: receives each event the adapter reports.
package com.bleplx.adapter;

public interface OnEventCallback<T> {
    void onEvent(T data);
}

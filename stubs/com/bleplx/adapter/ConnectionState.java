// Stand-in for react-native-ble-plx's connection states (the state the helpers report).
package com.bleplx.adapter;

public enum ConnectionState {
    CONNECTING
}

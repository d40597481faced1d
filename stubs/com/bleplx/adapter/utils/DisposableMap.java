// Stand-in for react-native-ble-plx's DisposableMap: running operations by id, disposed on removal.
package com.bleplx.adapter.utils;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

public class DisposableMap {
    private final Map<String, Disposable> subscriptions = new HashMap<>();

    public synchronized boolean removeSubscription(String id) {
        Disposable disposable = subscriptions.remove(id);
        if (disposable == null) {
            return false;
        }
        disposable.dispose();
        return true;
    }
}

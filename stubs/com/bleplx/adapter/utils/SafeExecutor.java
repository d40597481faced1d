// Stand-in for react-native-ble-plx's SafeExecutor: hands an operation's result on at most once.
package com.bleplx.adapter.utils;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

public class SafeExecutor<T> {
    private final Consumer<T> onSuccess;
    private final AtomicBoolean done = new AtomicBoolean();

    public SafeExecutor(Consumer<T> onSuccess) {
        this.onSuccess = onSuccess;
    }

    public void success(T data) {
        if (done.compareAndSet(false, true)) {
            onSuccess.accept(data);
        }
    }
}

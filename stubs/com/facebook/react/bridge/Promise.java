// Stand-in for React Native's Promise: settles the JavaScript promise that a bridge call returned.
package com.facebook.react.bridge;

public interface Promise {
    void resolve(Object value);

    void reject(String code, String message);

    void reject(String code, String message, Throwable throwable);
}

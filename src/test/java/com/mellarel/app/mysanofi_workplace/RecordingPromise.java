package com.mellarel.app.mysanofi_workplace;

import com.facebook.react.bridge.Promise;

/** The JavaScript side of a promise: remembers how the module settled it. */
public class RecordingPromise implements Promise {
    public boolean settled;
    public Object value;
    public String errorCode;
    public String errorMessage;

    @Override
    public void resolve(Object value) {
        settled = true;
        this.value = value;
    }

    @Override
    public void reject(String code, String message) {
        reject(code, message, null);
    }

    @Override
    public void reject(String code, String message, Throwable throwable) {
        settled = true;
        errorCode = code;
        errorMessage = message;
    }
}

/*
 * Adapts an RxJava Consumer to an OnEventCallback. Kind 0 forwards each value as a String; any
 * other kind takes a Disposable and reports ConnectionState.CONNECTING.
 */
package com.orange;

import com.bleplx.adapter.ConnectionState;
import com.bleplx.adapter.OnEventCallback;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public final class OnEventConsumer implements Consumer {
  public final int kind;
  public final OnEventCallback callback;

  public OnEventConsumer(OnEventCallback callback, int kind) {
    this.kind = kind;
    this.callback = callback;
  }

  public final void accept(Object value) {
    switch(kind) {
        case 0:
            callback.onEvent((String)value);
            return;
        default: {
            // A value of any other type fails this cast with ClassCastException.
            Disposable disposable = (Disposable)value;
            callback.onEvent(ConnectionState.CONNECTING);
        }
    }
  }
}

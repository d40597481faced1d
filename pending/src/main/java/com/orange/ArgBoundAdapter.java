/*
 * Pairs one int argument with an untyped delegate and serves as several single-method callbacks,
 * each method casting the delegate to the type it needs. An instance therefore works only through
 * the interface that matches its delegate. The two constructors differ only in parameter order.
 * queryComponent builds a second adapter around an IndexedCallback and passes it to the connection
 * as the reply handler, binding the same index.
 */
package com.orange;

import androidx.camera.camera2.internal.ExposureControl;
import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.aurelhubert.ahbottomnavigation.notification.AHNotification;
import com.facebook.react.bridge.Promise;
import com.facebook.react.modules.core.PermissionListener;
import com.mrousavy.camera.react.CameraViewModule;
import com.reactnativenavigation.utils.Functions;
import com.reactnativenavigation.views.bottomtabs.BottomTabs;
import com.brivono.fs.trframework.TRComponentVersion;

import groovy.lang.MetaClassImpl;
import groovy.lang.MetaMethod;

import java.util.UUID;

import org.codehaus.groovy.runtime.metaclass.ClosureMetaClass;

public final class ArgBoundAdapter
    implements CallbackToFutureAdapter.Resolver,
               PermissionListener,
               Functions.Func1,
               ByteResponseCallback,
               SessionStep,
               MethodPicker {
  /**
   * Each callback method casts this to a different type, so pairing it with the wrong interface
   * throws ClassCastException.
   */
  public final Object delegate;
  public final int argument;

  public ArgBoundAdapter(int argument, Object delegate) {
    this.argument = argument;
    this.delegate = delegate;
  }

  public ArgBoundAdapter(Object delegate, int argument) {
    this.delegate = delegate;
    this.argument = argument;
  }

  @Override
  public final Object pickMetaMethod(Class[] types) {
    MetaMethod method = (MetaMethod) delegate;
    MetaClassImpl impl = ClosureMetaClass.H;
    // The method is returned only when more types are given than the bound argument: with argument
    // 2, three types return it and two return null.
    return types.length <= argument ? null : method;
  }

  @Override
  public final Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
    ExposureControl control = (ExposureControl) delegate;
    int index = argument;
    DeferredRunnable task = new DeferredRunnable(control, completer, index, 5);
    // The task runs on the control's executor, so the completer is finished asynchronously; the
    // returned string only labels the future, e.g. index 3 gives setExposureCompensationIndex[3].
    control.c.execute(task);
    return "setExposureCompensationIndex[" + index + "]";
  }

  @Override
  public final void onVersionData(int errorCode, byte[] payload) {
    ComponentVersionCallback callback = (ComponentVersionCallback) delegate;
    UUID uuid = com.brivono.fs.trframework.b.C;
    TRComponentVersion version;
    // A nonzero error code, a null payload or one shorter than five bytes gives a null version,
    // but the error code is still passed on.
    if (errorCode == 0 && payload != null && payload.length >= 5) {
      Object e = TRComponentVersion.e;
      // the version data follows the first two bytes of the response
      byte[] data = ByteArrays.subArray(payload, 2, payload.length - 2);
      version = new TRComponentVersion(argument, data);
    } else {
      version = null;
    }
    callback.onVersionRead(version, errorCode);
  }

  @Override
  public final void queryComponent(com.brivono.fs.trframework.b connection, ResultListener callback) {
    TRComponentVersion[] versions = (TRComponentVersion[]) delegate;
    UUID uuid = com.brivono.fs.trframework.b.C;
    IndexedCallback collector = new IndexedCallback(versions, callback, 8);
    TrCommand command = new TrCommand(19, 19);
    int index = argument;
    command.append(index);
    // The reply handler is a new adapter with argument set to index and the collector as delegate,
    // so each reply stays tied to the index it queried.
    connection.r(command, new ArgBoundAdapter(index, collector));
  }

  @Override
  public final boolean onRequestPermissionsResult(int requestCode, String[] permissions,
      int[] grantResults) {
    // The bound argument and the promise are forwarded with the permission result, and the
    // returned flag comes from that call.
    return CameraViewModule.a(argument, (Promise) delegate, requestCode, permissions,
        grantResults);
  }

  /**
   * The delegate is the notification and argument is the item position handed to setNotification.
   */
  @Override
  public final void run(Object view) {
    ((BottomTabs) view).setNotification((AHNotification) delegate, argument);
  }
}

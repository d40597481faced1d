package com.orange;

import android.database.Cursor;

import com.facebook.common.logging.FLog;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.GuardedAsyncTask;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableArray;
import com.reactnativecommunity.asyncstorage.AsyncStorageErrorUtil;
import com.reactnativecommunity.asyncstorage.AsyncStorageModule;
import com.reactnativecommunity.asyncstorage.ReactDatabaseSupplier;

/**
 * Runs one AsyncStorage operation off the UI thread and reports through the callback once per run.
 */
public final class StorageOperationTask extends GuardedAsyncTask {
   public final Callback callback;
   public final int opType;
   public final AsyncStorageModule storageModule;

   public StorageOperationTask(AsyncStorageModule storageModule, ReactApplicationContext context, Callback callback, int opType) {
      super(context);
      this.opType = opType;
      this.storageModule = storageModule;
      this.callback = callback;
   }

   @Override
   public final void doInBackgroundGuarded(Object[] params) {
      // Both branches call runOperation, which picks the operation from opType itself.
      switch (this.opType) {
         case 0:
            this.runOperation();
            return;
         default:
            this.runOperation();
      }

   }

   // type 0 clears the storage, any other type reads all keys
   public final void runOperation() {
      int opType = this.opType;
      AsyncStorageModule storageModule = this.storageModule;
      Callback callback = this.callback;
      switch (opType) {
         case 0:
            AsyncStorageModule.a(storageModule).b();

            try {
               ReactDatabaseSupplier supplier = AsyncStorageModule.a(storageModule);
               // The delete holds the supplier's lock. A null where-clause removes every row of
               // catalystLocalStorage.
               synchronized(supplier) {
                  supplier.get().delete("catalystLocalStorage", (String)null, (String[])null);
               }

               // Success invokes the callback with no arguments. Failure passes a single error
               // argument.
               callback.invoke();
            } catch (Exception e) {
               FLog.w("ReactNative", e.getMessage(), e);
               callback.invoke(AsyncStorageErrorUtil.b(e.getMessage()));
            }
            return;
         default:
            // When this check fails, the callback gets the error and null keys, and no query runs.
            if (!AsyncStorageModule.b(storageModule)) {
               callback.invoke(AsyncStorageErrorUtil.a(), null);
            } else {
               WritableArray keys = Arguments.createArray();
               String[] columns = new String[]{"key"};
               Cursor cursor = AsyncStorageModule.a(storageModule).get().query("catalystLocalStorage", columns, (String)null, (String[])null, (String)null, (String)null, (String)null);

               try {
                  // On an empty table moveToFirst returns false, so the callback gets an empty
                  // array.
                  if (cursor.moveToFirst()) {
                     do {
                        keys.pushString(cursor.getString(0));
                     } while(cursor.moveToNext());
                  }
               } catch (Exception e) {
                  FLog.w("ReactNative", e.getMessage(), e);
                  // On failure any keys already read are dropped. The finally block closes the
                  // cursor on both paths.
                  callback.invoke(AsyncStorageErrorUtil.b(e.getMessage()), null);
                  return;
               } finally {
                  cursor.close();
               }

               // Error comes first and is null on success, followed by the keys.
               callback.invoke(null, keys);
            }
      }

   }
}

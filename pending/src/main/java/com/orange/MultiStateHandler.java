/*
 * One class with several unrelated roles, chosen by the constructor and tagged in kind; the three
 * Object slots first, second and third hold role-specific values that each method casts to the
 * types it expects. Roles include PEM header and footer markers, a common prefix and suffix split
 * of two strings, BLE error records with a details map, heap helpers for a MinMaxPriorityQueue, a
 * grouping BiConsumer, and callbacks for review, permission, GATT and timer events. Only
 * onComplete and toString branch on kind; the other methods cast the slots without checking it, so
 * each must only be called on a handler built for its role.
 */
package com.orange;

import android.app.Activity;
import android.content.ClipDescription;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.facebook.infer.annotation.Assertions;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.JSBundleLoader;
import com.facebook.react.bridge.JavaScriptExecutorFactory;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.PermissionListener;
import com.google.android.gms.cloudmessaging.Rpc;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.common.base.Preconditions;
import com.google.common.collect.MinMaxPriorityQueue;
import com.google.common.collect.Ordering;
import com.reactnativecommunity.webview.RNCWebViewModuleImpl;
import com.reactnativerate.RNRateModule;
import com.brivono.fs.trframework.UUTimer;

import io.reactivex.functions.BiConsumer;
import io.reactivex.functions.Function;

import java.util.Collection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class MultiStateHandler implements ActionHolder, OnCompleteListener, PermissionListener, BleOperationListener, UUTimer.TimerDelegate, BiConsumer {
    /**
     * Role tag set by every constructor; only onComplete (6 versus any other) and toString (15
     * versus any other) read it.
     */
    public int kind;
    public Object first;
    public Object second;
    public Object third;
    public static MultiStateHandler instance;

    /**
     * The argument is ignored; the handler has kind 8 and all three slots null.
     */
    public MultiStateHandler(MathUtil mathUtil) {
        kind = 8;
    }

    /**
     * PEM role: first and third hold the full header and footer lines for the label, e.g. label
     * CERTIFICATE gives -----BEGIN CERTIFICATE----- and -----END CERTIFICATE-----, which
     * extractBody strips by their lengths.
     */
    public MultiStateHandler(PemParser parser, String str) {
        kind = 19;
        this.second = parser;
        this.first = TextJoiner.concat("-----BEGIN ", str, "-----");
        this.third = TextJoiner.concat("-----END ", str, "-----");
    }

    /**
     * The int only distinguishes the signature; the result equals the two-argument constructor.
     */
    public MultiStateHandler(PemParser parser, String str, int unused) {
        this(parser, str);
        kind = 19;
    }

    /**
     * Each argument goes to the slot of the same name, so callers pass them in first, third,
     * second order with a kind of their choosing.
     */
    public MultiStateHandler(Object first, Object third, Object second, int kindValue) {
        kind = kindValue;
        this.first = first;
        this.third = third;
        this.second = second;
    }

    /**
     * Same as the four-argument form but takes the slots in second, first, third order; the
     * trailing int is ignored.
     */
    public MultiStateHandler(Object second, Object first, Object third, int kindValue, int unused) {
        kind = kindValue;
        this.second = second;
        this.first = first;
        this.third = third;
    }

    /**
     * Connection error record: third holds the code, second an empty details map that gattError
     * and methodError fill, and first the exception slot that toString prints, left null here.
     */
    public MultiStateHandler(ConnectionState code) {
        kind = 15;
        this.first = null;
        this.second = new HashMap();
        this.third = code;
    }

    /**
     * Location role: getLastLocation reads the LocationManager from third; second starts with a
     * fresh TwilightState.
     */
    public MultiStateHandler(Context context, LocationManager mLocationManager) {
        kind = 0;
        this.second = new TwilightState();
        this.first = context;
        this.third = mLocationManager;
    }

    /**
     * Keeps the window manager service in first and the React context in third.
     */
    public MultiStateHandler(ReactContext reactContext) {
        kind = 5;
        this.third = reactContext;
        this.first = (WindowManager) reactContext.getSystemService("window");
    }

    /**
     * The int is ignored; the work is done by the one-argument constructor.
     */
    public MultiStateHandler(StringPair pair, int unused) {
        this(pair);
        kind = 21;
    }

    /**
     * Splits two strings into their common prefix (first) and common suffix (third), keeping the
     * pair in second; both sides must be Strings.
     */
    public MultiStateHandler(StringPair pair) {
        kind = 21;
        this.second = pair;
        int minLength = Math.min(((String) pair.left).length(), ((String) pair.right).length());
        String prefix = "";
        int i=0;
        // Stops at the first differing position, or at the shorter length when one string starts
        // with the other.
        while (true) {
            if (i < minLength) {
                if (((String) pair.left).charAt(i) != ((String) pair.right).charAt(i)) {
                    prefix = ((String) pair.left).substring(0, i);
                    break;
                }
                i++;
            } else {
                prefix = ((String) pair.left).substring(0, minLength);
                break;
            }
        }
        this.first = prefix;
        // The suffix may use at most what remains of the shorter string after the prefix, so
        // prefix and suffix never overlap; the bound is that length minus one because offsets
        // start at 0.
        int maxSuffixLen = (Math.min(((String) pair.left).length() - prefix.length(), ((String) pair.right).length() - prefix.length()) - 1);
        int suffixLen = 0;
        // Example: abcXYdef and abcZdef give prefix abc and maxSuffixLen min(5, 4) - 1 = 3;
        // offsets 0 to 2 match f, e, d before Y and Z differ, so the suffix is def. Equal strings
        // give maxSuffixLen -1 and an empty suffix.
        for (int offset = 0; offset <= maxSuffixLen && ((String) pair.left).charAt((((String) pair.left).length() - 1) - offset) == ((String) pair.right).charAt((((String) pair.right).length() - 1) - offset); offset++) {
            suffixLen++;
        }

        this.third = ((String) pair.left).substring(((String) pair.left).length() - suffixLen);
    }

    /**
     * Every kind except 12 starts with first set to Boolean.FALSE; kind 12 leaves all slots null.
     */
    public MultiStateHandler(int kind) {
        this.kind=kind;
        switch (kind)
        {
            case 12:
                break;
            default:
                this.first = Boolean.FALSE;
                break;
        }
    }

    /**
     * Both the executor factory and the bundle loader must be non-null; the instance manager in
     * second is not checked.
     */
    public MultiStateHandler(ReactInstanceManager reactInstanceManager, JavaScriptExecutorFactory javaScriptExecutorFactory, JSBundleLoader bundleLoader) {
        kind = 4;
        this.second = reactInstanceManager;
        this.first = (JavaScriptExecutorFactory) Assertions.assertNotNull(javaScriptExecutorFactory);
        this.third = (JSBundleLoader) Assertions.assertNotNull(bundleLoader);
    }

    /**
     * Heap helper role: second is the queue whose backing array siftUp, siftDown and findMinIndex
     * edit, first the ordering they compare with.
     */
    public MultiStateHandler(MinMaxPriorityQueue queue, Ordering ordering) {
        kind = 9;
        this.second=queue;
        this.first=ordering;
    }

    /**
     * Schedules a ScheduledCallback for this handler 2000 ms later on the camera's executor d and
     * keeps its future in first; third starts as a false AtomicBoolean.
     */
    public MultiStateHandler(CameraRequest request) {
        kind = 1;
        this.second = request;
        this.third = new AtomicBoolean(false);
        this.first = ((androidx.camera.camera2.internal.b) request.camera).d.schedule(new ScheduledCallback(this, 0), 2000L, TimeUnit.MILLISECONDS);
    }

    /**
     * Returns null for status 0; any other status yields an OperationFailed record whose details
     * hold the method name and the status as a string, e.g. 5 becomes "5".
     */
    public static MultiStateHandler gattError(int status, String methodName) {
        if (status != 0) {
            MultiStateHandler multiStateHandler = new MultiStateHandler(ConnectionState.OperationFailed);
            ((HashMap) multiStateHandler.second).put("methodName", methodName);
            ((HashMap) multiStateHandler.second).put("gattStatus", String.valueOf(status));
            return multiStateHandler;
        }
        return null;
    }

    /**
     * Builds an OperationFailed record that names only the method, with no gattStatus entry.
     */
    public static MultiStateHandler methodError(String str) {
        MultiStateHandler multiStateHandler = new MultiStateHandler(ConnectionState.OperationFailed);
        ((HashMap) multiStateHandler.second).put("methodName", str);
        return multiStateHandler;
    }

    public static MultiStateHandler notConnectedError() {
        return new MultiStateHandler(ConnectionState.NotConnected);
    }

    public static MultiStateHandler timeoutError() {
        return new MultiStateHandler(ConnectionState.Timeout);
    }

    /**
     * Cancels the timer task whose id is kept in first, then passes the success on to the listener
     * in third.
     */
    @Override // BleOperationListener
    public final void onSuccess(BleDeviceInfo bleDeviceInfo) {
        BleGattManager bleGattManager = (BleGattManager) this.second;
        Objects.toString(bleDeviceInfo);
        bleGattManager.getClass();
        UUTimerTask.cancel((String) this.first);
        ((BleOperationListener) this.third).onSuccess(bleDeviceInfo);
    }

    /**
     * Grouping collector: second maps an item to its key, first creates the collection for a key
     * not yet in the map, and third maps the item to the value that is added.
     */
    @Override // io.reactivex.functions.BiConsumer
    public final void accept(Object container, Object item) throws Exception {
        Map map = (Map) container;
        Object key = ((Function) this.second).apply(item);
        Collection collection = (Collection) map.get(key);
        // Only the first item with a given key builds and stores a collection; later items with
        // that key are added to the same one.
        if (collection == null) {
            collection = (Collection) ((Function) this.first).apply(key);
            map.put(key, collection);
        }
        collection.add(((Function) this.third).apply(item));
    }

    /**
     * Cancels every bucket on the manager in second before forwarding the failure and its error
     * record to the listener in third.
     */
    @Override // BleOperationListener
    public final void onFailure(BleDeviceInfo bleDeviceInfo, MultiStateHandler multiStateHandler) {
        BleGattManager bleGattManager = (BleGattManager) this.second;
        Objects.toString(bleDeviceInfo);
        Objects.toString(multiStateHandler);
        bleGattManager.getClass();
        ((BleGattManager) this.second).cancelAllBuckets();
        ((BleOperationListener) this.third).onFailure(bleDeviceInfo, multiStateHandler);
    }

    /**
     * The ActionHolder accessors read second as the URI, first as the fallback URI and third as
     * the description.
     */
    @Override
    public final Uri getUri() {
        return (Uri) this.second;
    }

    @Override
    public final Object getEmpty() {
        return null;
    }

    @Override
    public final Uri getFallbackUri() {
        return (Uri) this.first;
    }

    @Override
    public final ClipDescription getDescription() {
        return (ClipDescription) this.third;
    }

    /**
     * Moves element up by grandparents, since the levels of a min-max heap alternate: while a
     * grandparent exists (index above 2) and compares greater than element, that grandparent moves
     * down into index. Element is then written at the final index, which is returned. Example:
     * index 7 has parent 3 and grandparent ((7 - 1) / 2 - 1) / 2 = 1.
     */
    public final int siftUp(int index, Object element) {
        while (index > 2) {
            int grandparentIndex = ((index - 1) / 2 - 1) / 2;
            Object grandparent = ((MinMaxPriorityQueue) this.second).queue[grandparentIndex];
            if (((Ordering) this.first).compare(grandparent, element) <= 0) {
                break;
            }
            ((MinMaxPriorityQueue) this.second).queue[index] = grandparent;
            index = grandparentIndex;
        }
        ((MinMaxPriorityQueue) this.second).queue[index] = element;
        return index;
    }


    @Override
    public final void onCancel() {
    }

    @Override
    public final void onClose() {
    }

    /**
     * Places element at index or swaps it with a smaller parent. The candidate is the real parent,
     * or the parent's sibling when that node differs from the parent, has no child inside size and
     * compares smaller. If the candidate compares below element, it moves to index and element
     * takes the candidate's slot, whose index is returned; otherwise element stays at index. Index
     * 0 has no parent and is written directly.
     */
    public final int siftDown(int index, Object element) {
        if (index == 0) {
            ((MinMaxPriorityQueue) this.second).queue[0] = element;
            return 0;
        }
        int parentIndex = (index - 1) / 2;
        Object parent = ((MinMaxPriorityQueue) this.second).queue[parentIndex];
        if (parentIndex != 0) {
            int grandparentIndex = (parentIndex - 1) / 2;
            // Example: index 7 has parent 3 and grandparent 1, whose right child 4 is the sibling;
            // it counts only when its first child 9 is at or beyond size.
            int uncleIndex = (grandparentIndex * 2) + 2;
            if (uncleIndex != parentIndex) {
                int uncleChildIndex = (uncleIndex * 2) + 1;
                int size = ((MinMaxPriorityQueue) this.second).size;
                if (uncleChildIndex >= size) {
                    Object uncle = ((MinMaxPriorityQueue) this.second).queue[uncleIndex];
                    if (((Ordering) this.first).compare(uncle, parent) < 0) {
                        parentIndex = uncleIndex;
                        parent = uncle;
                    }
                }
            }
        }
        if (((Ordering) this.first).compare(parent, element) < 0) {
            ((MinMaxPriorityQueue) this.second).queue[index] = parent;
            ((MinMaxPriorityQueue) this.second).queue[parentIndex] = element;
            return parentIndex;
        }
        ((MinMaxPriorityQueue) this.second).queue[index] = element;
        return index;
    }

    /**
     * Cuts the header and footer off by their lengths and brackets the rest; the markers are not
     * checked, and a string shorter than both markers together throws
     * StringIndexOutOfBoundsException.
     */
    public final String extractBody(String certificate) {
        return "[" + certificate.substring(((String) this.first).length(), certificate.length() - ((String) this.third).length()) + "]";
    }

    /**
     * Returns the index of the smallest of up to len entries starting at index, clipped at the
     * queue size, or -1 when index is at or past size; index must be positive or checkState
     * throws. Example: index 3, len 2, size 10 gives limit min(3, 8) + 2 = 5, so entries 3 and 4
     * are compared; ties keep the earlier index.
     */
    public final int findMinIndex(int index, int len) {
        if (index >= ((MinMaxPriorityQueue) this.second).size) {
            return -1;
        }
        Preconditions.checkState(index > 0);
        int limit = Math.min(index, ((MinMaxPriorityQueue) this.second).size - len) + len;
        for (int candidate = index + 1; candidate < limit; candidate++) {
            Ordering ordering = (Ordering) this.first;
            Object[] elements = ((MinMaxPriorityQueue) this.second).queue;
            if (ordering.compare(elements[candidate], elements[index]) < 0) {
                index = candidate;
            }
        }
        return index;
    }

    /**
     * Kind 6 ignores the task outcome: it removes the id in third from rpc.a while synchronized on
     * it and cancels the future in second without interrupting it. Every other kind treats the
     * task as a review request: on success with a current activity it launches the review flow and
     * relays its completion through TaskCompletionRelay, while a failed request or a missing
     * activity reports false with a message to the callback in first.
     */
    @Override // com.google.android.gms.tasks.OnCompleteListener
    public final void onComplete(Task task) {
        switch (kind) {
            case 6:
                Rpc rpc = (Rpc) this.first;
                String str = (String) this.third;
                Future future = (ScheduledFuture) this.second;
                synchronized (rpc.a) {
                    rpc.a.remove(str);
                }
                future.cancel(false);
                return;
            default:
                if (task.isSuccessful()) {
                    ReviewInfo reviewInfo = (ReviewInfo) task.getResult();
                    Activity currentActivity = ((RNRateModule) this.second).getCurrentActivity();
                    if (currentActivity == null) {
                        ((Callback) this.first).invoke(Boolean.FALSE, "getCurrentActivity() unsuccessful");
                        return;
                    } else {
                        ((ReviewManager) this.third).launchReviewFlow(currentActivity, reviewInfo).addOnCompleteListener(new TaskCompletionRelay(this, task, 15));
                        return;
                    }
                }
                ((Callback) this.first).invoke(Boolean.FALSE, "requestReviewFlow() unsuccessful");
                return;
        }
    }

    /**
     * Handles only request code 1 and returns false for any other. An empty result, or a first
     * result other than 0 (granted), shows the text in third as a long toast; a grant passes the
     * string in first to downloadFile only when the module's b is set.
     */
    @Override // com.facebook.react.modules.core.PermissionListener
    public final boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != 1) {
            return false;
        }
        if (grantResults.length <= 0 || grantResults[0] != 0) {
            Toast.makeText(((RNCWebViewModuleImpl) this.second).a, (String) this.third, 1).show();
        } else if (((RNCWebViewModuleImpl) this.second).b != null) {
            RNCWebViewModuleImpl rNCWebViewModuleImpl = (RNCWebViewModuleImpl) this.second;
            Object message = this.first;
            rNCWebViewModuleImpl.downloadFile((String) message);
        }
        return true;
    }

    /**
     * On timer expiry it closes the GATT connection of the manager in second, passing the handler
     * in third, then restarts polling on the same manager.
     */
    @Override // com.brivono.fs.trframework.UUTimer.TimerDelegate
    public final void onTimer(UUTimerTask timer, Object userInfo) {
        BleGattManager bleGattManager = (BleGattManager) this.second;
        Objects.toString(bleGattManager.session);
        MultiStateHandler disconnectCallback = ((BleGattManager) this.second).disconnectCallback;
        bleGattManager.getClass();
        BleGattManager.closeGatt((BleGattManager) this.second, (MultiStateHandler) this.third);
        ((BleGattManager) this.second).restartPolling();
    }

    /**
     * Returns null when the provider is disabled or when the lookup throws, for example a
     * SecurityException without location permission; the exception is only logged.
     */
    public final Location getLastLocation(String str) {
        try {
            if (((LocationManager) this.third).isProviderEnabled(str)) {
                return ((LocationManager) this.third).getLastKnownLocation(str);
            }
            return null;
        } catch (Exception e) {
            Log.d("TwilightManager", "Failed to get last known location", e);
            return null;
        }
    }

    /**
     * Kind 15 prints code, details and exception through ServiceNotifier.describe with the US
     * locale; if formatting throws, control falls through to the default branch and returns the
     * Object string.
     */
    public String toString() {
        switch (kind) {
            case 15: //ConnectionState
                String format;
                try {
                    format = String.format(Locale.US, "code: %s, details: %s, ex: %s", ServiceNotifier.describe((ConnectionState) this.third), ServiceNotifier.describe((HashMap) this.second), ServiceNotifier.describe((Exception) this.first));
                    return format;
                } catch (Exception e) {
                    format = super.toString();
                }
            default:
                return super.toString();
        }
    }
}

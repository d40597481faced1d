/*
 * One Runnable whose run() picks an action by kind and casts target to the type that kind expects.
 * The actions include waiting on a future and then executing a task, sending a connectivity check,
 * flushing aged batched events, draining a websocket write queue, probing DNS for blocked hosts,
 * saving a string collection to preferences, re-laying out a picker, driving a timer callback, and
 * forwarding cancel, dispose or disconnect calls. The three typed constructors fix the kind for
 * their target. Callers of the general constructor must pair kind and target themselves. Kinds 8
 * and 11 can post work again after a delay, so one instance may run many times.
 */
package com.orange;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;

import com.google.common.util.concurrent.Uninterruptibles;
import com.google.firebase.messaging.FirebaseMessaging;
import com.microsoft.codepush.react.CodePushNativeModule;
import com.microsoft.codepush.react.CodePushUtils;
import com.mixpanel.android.java_websocket.client.WebSocketClient;
import com.mixpanel.android.mpmetrics.InAppFragment;
import com.mixpanel.android.util.HttpService;
import com.mixpanel.android.util.MPLog;
import com.reactnativecommunity.netinfo.AmazonFireDeviceConnectivityPoller;
import com.reactnativecommunity.picker.ReactPicker;
import com.evrivo.developmentkit.ArcBlue;
import com.evrivo.developmentkit.OnlineVerificationForScode;
import com.evrivo.developmentkit.TaptapService;
import com.evrivo.developmentkit.UpdationJobService;
import com.evrivo.developmentkit.Util;
import com.transistorsoft.tsbackgroundfetch.LifecycleManager;
import com.brivono.fs.trframework.UUTimer;

import java.io.IOException;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.Map;

import org.junit.internal.runners.MethodRoadie;

public final class TaskRunnable2 implements Runnable {
    public int kind;
    public final Object target;

    /**
     * Pairs this target with kind 11, the connectivity-check branch of run().
     */
    public TaskRunnable2(AmazonFireDeviceConnectivityPoller amazonFireDeviceConnectivityPoller) {
        this(amazonFireDeviceConnectivityPoller, 11);
    }

    /**
     * Nothing here checks that object matches kind; a wrong pair only fails, with
     * ClassCastException, when run() casts target.
     */
    public TaskRunnable2(Object object, int i) {
        this.kind = i;
        this.target = object;
    }

    /**
     * Pairs the batcher with kind 8, the branch that flushes pending events and reposts this same
     * instance.
     */
    public TaskRunnable2(EventBatcher eventBatcher) {
        this(eventBatcher, 8);
    }

    /**
     * Pairs the client with kind 5, which turns the calling thread into a blocking write loop that
     * runs until interrupted or until a write fails.
     */
    public TaskRunnable2(WebSocketClient webSocketClient) {
        this(webSocketClient, 5);
    }

    @Override // java.lang.Runnable
    public final void run() {
        CardDatabase cardManager;
        int i = this.kind;
        if (i == 0) {
            FutureWaiter futureWaiter = (FutureWaiter) this.target;
            try {
                // Errors are rethrown, but any other failure of the future is swallowed, so the
                // task executes whether the future succeeded, failed or was cancelled; an
                // interrupt does not cut the wait short.
                Uninterruptibles.getUninterruptibly(futureWaiter.future);
            } catch (Error e) {
                throw e;
            } catch (Throwable ignored) {
            }
            futureWaiter.task.execute();
        } else if (i == 6) {
            InAppFragment.a((InAppFragment) this.target);
        } else if (i == 20) {
            LifecycleManager lifecycleManager = ((LifecycleManager) this.target);
            lifecycleManager.g.set(true);
            lifecycleManager.a();
        } else if (i == 11) {
            AmazonFireDeviceConnectivityPoller amazonFireDeviceConnectivityPoller = (AmazonFireDeviceConnectivityPoller) this.target;
            // The broadcast and the delayed repost happen only while the poller's f is true; when
            // it is false this run does nothing and schedules nothing.
            if (amazonFireDeviceConnectivityPoller.f) {
                amazonFireDeviceConnectivityPoller.b.sendBroadcast(new Intent("com.amazon.tv.networkmonitor.CONNECTIVITY_CHECK"));
                amazonFireDeviceConnectivityPoller.e.postDelayed(amazonFireDeviceConnectivityPoller.d, 10000);
            }
        } else if (i == 8) {
            // The time is read once, before the lock, so every pending event in this pass is aged
            // against the same instant.
            long currentTimeMillis = System.currentTimeMillis();
            EventBatcher eventBatcher = (EventBatcher) this.target;
            // Iteration and removal hold the map's own lock, so writers must lock the same map for
            // the removals to stay consistent.
            synchronized (eventBatcher.pendingEvents) {
                Iterator<Map.Entry<String, PendingEvent>> it = eventBatcher.pendingEvents.entrySet().iterator();
                while (it.hasNext()) {
                    PendingEvent value = it.next().getValue();
                    // An event is flushed only when it is strictly older than 1000 ms; with a
                    // timestamp of 1000 it is kept at 2000 (age 1000) and tracked at 2100 (age
                    // 1100).
                    if (currentTimeMillis - value.timestamp > 1000) {
                        eventBatcher.mixpanel.track(value.eventName, value.properties);
                        it.remove();
                    }
                }
                if (!eventBatcher.pendingEvents.isEmpty()) {
                    // The batcher reposts this instance every 500 ms while any event is left; once
                    // the map is empty the repost chain stops.
                    eventBatcher.handler.postDelayed(this, 500L);
                }
            }
        } else if (i == 5) {
            Object object = this.target;
            Thread.currentThread().setName("WebsocketWriteThread");
            try {
                // take() blocks until a buffer is queued, so the loop only ends on interrupt or on
                // an IOException from the stream.
                while (!Thread.interrupted()) {
                    // Only array()[0..limit) is written, so each queued buffer must be
                    // array-backed with its data starting at index 0 of that array.
                    ByteBuffer buffer = ((WebSocketClient) object).a.outQueue.take();
                    ((WebSocketClient) object).d.write(buffer.array(), 0, buffer.limit());
                    ((WebSocketClient) object).d.flush();
                }
            } catch (IOException e) {
                ((WebSocketClient) object).a.eot();
            } catch (InterruptedException ignored) {
            }
        } else {
            // flag starts true and only kind 7 changes it, to mean that a blocking resolution was
            // seen.
            boolean flag = true;
            if (i == 7) {
                try {
                    // These are blocking DNS lookups, which Android rejects on the main thread; if
                    // either lookup throws, HttpService.a is left unchanged.
                    InetAddress byName = InetAddress.getByName("api.mixpanel.com");
                    InetAddress byName2 = InetAddress.getByName("decide.mixpanel.com");
                    if (!byName.isLoopbackAddress() && !byName.isAnyLocalAddress() && !byName2.isLoopbackAddress() && !byName2.isAnyLocalAddress()) {
                        flag = false;
                    }
                    HttpService.a = flag;
                    if (flag) {
                        MPLog.v("MixpanelAPI.Message", "AdBlocker is enabled. Won't be able to use Mixpanel services.");
                    }
                } catch (Exception ignored) {
                }
            } else if (i == 9) {
                ((StateHolder) this.target).sendMessage();
            } else if (i != 3) {
                if (i == 2) {
                    PrefsSetStore prefsSetStore = (PrefsSetStore) this.target;
                    // The preferences write holds the collection's lock so the joined string
                    // matches a single state of items.
                    synchronized (prefsSetStore.items) {
                        SharedPreferences.Editor edit = prefsSetStore.preferences.edit();
                        String str = prefsSetStore.key;
                        StringBuilder sb = new StringBuilder();
                        Iterator<String> it2 = prefsSetStore.items.iterator();
                        while (it2.hasNext()) {
                            sb.append(it2.next());
                            // A separator follows every item, including the last, so items x and y
                            // with separator "," are saved as "x,y,"; an empty collection saves
                            // "".
                            sb.append(prefsSetStore.separator);
                        }
                        // commit() writes synchronously on this thread and its boolean result is
                        // ignored.
                        edit.putString(str, sb.toString()).commit();
                    }
                } else if (i == 4) {
                    CodePushUtils.log("" + "Loading bundle on suspend");
                    CodePushNativeModule.j(((ConnectionTask) this.target).parent.codePushModule);
                } else if (i == 12) {
                    ReactPicker reactPicker = (ReactPicker) this.target;
                    // Measures the picker again at its current width and height, then lays it out
                    // at its current bounds, so its children are refreshed without changing its
                    // size.
                    reactPicker.measure(View.MeasureSpec.makeMeasureSpec(reactPicker.getWidth(), 1073741824), View.MeasureSpec.makeMeasureSpec(reactPicker.getHeight(), 1073741824));
                    reactPicker.layout(reactPicker.getLeft(), reactPicker.getTop(), reactPicker.getRight(), reactPicker.getBottom());
                } else if (i == 13) {
                    // kind 13: in src/main/java/com/orange/TaskRunnable2.java
                } else if (i != 10) {
                    if (i == 21) {
                        ((TimerHolder) this.target).finish();
                    } else if (i == 18) {
                        SyncTask syncTask = (SyncTask) this.target;
                        // The pending data is sent only while the task is in state 2; in any other
                        // state this run does nothing.
                        if (syncTask.state == 2) {
                            syncTask.send(syncTask.pendingData);
                        }
                    } else if (i != 19) {
                        if (i != 1) {
                            if (i >= 14 && i <= 17) {
                                // kinds 14 to 17: in src/main/java/com/orange/TaskRunnable2.java
                            } else if (i != 22) {
                                if (i != 23) {
                                    // Any kind not matched above, for example 25 or a negative
                                    // value, falls through to this default and is treated as a
                                    // MethodRoadie.
                                    if (i != 24) {
                                        ((MethodRoadie) this.target).runTestMethod();
                                    } else {
                                        ((DisposableTask) this.target).disposable.dispose();
                                    }
                                } else {
                                    ((CancelableTask2) this.target).cancellable.cancel();
                                }
                            } else {
                                // Kind 22 drives one timer tick: the delegate callback runs first,
                                // and a missing delegate simply skips it.
                                UUTimerTask timerTask = (UUTimerTask) this.target;
                                try {
                                    try {
                                        UUTimer.TimerDelegate delegate = timerTask.delegate;
                                        if (delegate != null) {
                                            delegate.onTimer(timerTask, timerTask.userInfo);
                                        }
                                    } catch (Exception ignored) {
                                        // empty logging hook
                                        int level = TimerLog.level;
                                        synchronized (TimerLog.class) {
                                        }
                                    } finally {
                                        // This finally block runs even when the callback throws,
                                        // so a one-shot timer is cancelled before scheduleNext or
                                        // finish is chosen below.
                                        if (!timerTask.repeating) {
                                            timerTask.cancel();
                                        }
                                    }
                                    if (timerTask.repeating) {
                                        timerTask.scheduleNext();
                                    } else {
                                        timerTask.finish();
                                    }
                                } catch (Exception ignored) {
                                    // empty logging hook
                                    int level = TimerLog.level;
                                    synchronized (TimerLog.class) {
                                    }
                                }
                            }
                        } else {
                            FirebaseMessaging firebaseMessaging = (FirebaseMessaging) this.target;
                            // f() is called only when auto-init is enabled; otherwise this run has
                            // no effect.
                            if (firebaseMessaging.isAutoInitEnabled()) {
                                firebaseMessaging.f();
                            }
                        }
                    } else {
                        // kind 19: in src/main/java/com/orange/TaskRunnable2.java
                    }
                } else {
                    ((ConnectionHolder2) this.target).connection.disconnect();
                }
            } else {
                // Kind 3 logs that the intent was slow and completes the pending task with null;
                // trySetResult does not throw if that task was already completed.
                ServiceTimeoutTask serviceTimeoutTask = (ServiceTimeoutTask) this.target;
                String action = serviceTimeoutTask.intent.getAction();
                // The capacity is the action's length plus 61, the 41 and 20 characters of the two
                // fixed texts; a null action is appended as "null", which is counted as 4.
                StringBuilder sb2 = new StringBuilder(String.valueOf(action).length() + 61);
                sb2.append("Service took too long to process intent: ");
                sb2.append(action);
                sb2.append(" App may get closed.");
                Log.w("FirebaseMessaging", sb2.toString());
                serviceTimeoutTask.taskCompletionSource.trySetResult(null);
            }
        }
    }
}

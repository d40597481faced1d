/*
 * Runs one of several unrelated jobs as a Callable, chosen by the integer kind. The constructor
 * stores two untyped values, and call casts them to whatever its chosen branch needs. Branches set
 * up BLE notifications, clear a disk cache under Fresco instrumentation, reload or attach a React
 * host, record a heartbeat, look up or build a cached value by UUID set, and open or discover a
 * BLE connection. The last two branches apply a Computable or Function to the parameter. The
 * result is the branch's own value, which may be an Observable, Single, task or null.
 */
package com.orange

import android.bluetooth.BluetoothGatt
import com.bleplx.adapter.Characteristic
import com.bleplx.adapter.exceptions.CannotMonitorCharacteristicException
import com.bleplx.adapter.utils.Constants
import com.facebook.imagepipeline.cache.BufferedDiskCache
import com.facebook.imagepipeline.instrumentation.FrescoInstrumenter
import com.facebook.react.bridge.ReactContext
import com.facebook.react.runtime.ReactHostImpl
import com.google.firebase.heartbeatinfo.DefaultHeartBeatInfo
import com.polidea.rxandroidble2.ConnectionSetup
import com.polidea.rxandroidble2.NotificationSetupMode
import com.polidea.rxandroidble2.RxBleConnection
import com.polidea.rxandroidble2.exceptions.BleAlreadyConnectedException
import com.polidea.rxandroidble2.exceptions.BleGattCallbackTimeoutException
import com.polidea.rxandroidble2.exceptions.BleGattOperationType
import com.polidea.rxandroidble2.internal.connection.ConnectorImpl
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.Single
import java.util.Arrays
import java.util.UUID
import java.util.concurrent.Callable
import java.util.concurrent.TimeUnit
import java.util.function.Function
import org.apache.commons.lang3.concurrent.Computable

/**
 * The real types of `object` and `parameter` depend on kind, and a mismatch only shows up as a
 * ClassCastException once call runs.
 */
class CallableDispatcher(
    @JvmField val `object`: Any?,
    @JvmField val parameter: Any?,
    @JvmField val kind: Int,
) : Callable<Any?> {

    @Suppress("UNCHECKED_CAST")
    @Throws(InterruptedException::class)
    override fun call(): Any? {
        return when (kind) {
            1 -> {
                val characteristic = `object` as Characteristic
                val rxBleConnection = parameter as RxBleConnection

                // COMPAT is chosen when the characteristic has no Client Characteristic
                // Configuration descriptor to write; a characteristic that has one gets
                // QUICK_SETUP.
                val notificationSetupMode =
                    when (characteristic.getGattDescriptor(Constants.CLIENT_CHARACTERISTIC_CONFIG_UUID)) {
                        null -> NotificationSetupMode.COMPAT
                        else -> NotificationSetupMode.QUICK_SETUP
                    }

                when {
                    // Notification is checked before indication, so a characteristic that supports
                    // both is monitored by notification.
                    characteristic.isNotifiable -> rxBleConnection.setupNotification(
                        characteristic.f,
                        notificationSetupMode
                    )
                    characteristic.isIndicatable -> rxBleConnection.setupIndication(
                        characteristic.f,
                        notificationSetupMode
                    )
                    else -> Observable.error(CannotMonitorCharacteristicException(characteristic))
                }
            }
            2 -> {
                val cache = parameter as BufferedDiskCache
                // The `object` value serves only as the instrumentation tag, and the token ties
                // this begin call to the end call in the finally block.
                val token = FrescoInstrumenter.onBeginWork(`object`, null)
                try {
                    cache.g.clearAll()
                    cache.a.clearAll()
                } catch (e: Throwable) {
                    // The failure is recorded against the same tag and then rethrown, so call
                    // still fails for the caller.
                    FrescoInstrumenter.markFailure(`object`, e)
                    throw e
                } finally {
                    // This runs on success and on failure, so every begin is paired with an end.
                    FrescoInstrumenter.onEndWork(token)
                }
                null
            }
            3 -> {
                with(`object` as ReactHostImpl) {
                    val reloadReason = parameter as String
                    val executor = f

                    // When z is non-null, the reload waits on z and then runs j(this,
                    // reloadReason, 0) on executor f; otherwise it starts straight from
                    // m(reloadReason). Both paths are made void so they share one task type.
                    val reloadTask =
                        if (z != null) {
                            k(
                                "reload()",
                                "Waiting for destroy to finish, before reloading React Native.",
                            )
                            z!!
                                .continueWithTask(
                                    com.facebook.react.runtime.j(this, reloadReason, 0),
                                    executor,
                                )
                                .makeVoid()
                        } else {
                            m(reloadReason)
                                .makeVoid()
                        }

                    // Whichever path was taken, i(this, 1) is chained after it on the same
                    // executor, and this chained task is the value call returns.
                    reloadTask.continueWithTask(
                        com.facebook.react.runtime.i(
                            this,
                            1,
                        ),
                        executor,
                    )
                }
            }
            4 -> {
                with(`object` as ReactHostImpl) {
                    r.a(parameter as ReactContext)
                    p(null)
                }
                // This branch only acts on the host and always returns null.
                null
            }
            5 -> {
                with(`object` as DefaultHeartBeatInfo) {
                    val version = parameter as String
                    val now = System.currentTimeMillis()
                    // Nothing is written unless the store accepts this timestamp and version pair.
                    if ((a.get() as HeartBeatStore).shouldRecord(now, version)) {
                        with(a.get() as HeartBeatStore) {
                            // The lock on the store keeps the read, the increment and the write of
                            // fire-count together. Without it, two concurrent calls could both
                            // read the same count and one increment would be lost.
                            synchronized(this) {
                                val storedFires = storage.getLong("fire-count", 0L)
                                // Each record is keyed by its millisecond timestamp as a string,
                                // with the version as the value.
                                heartBeatCache.edit().putString(now.toString(), version).apply()
                                val numFires = storedFires + 1L
                                storage.edit().putLong("fire-count", numFires).apply()
                                // The count starts at 0 when absent. A stored 200 becomes 201
                                // here, which is the first value that triggers prune.
                                if (numFires > 200L) {
                                    prune()
                                }
                            }
                        }
                    }
                }
                null
            }
            6 -> {
                with(`object` as com.polidea.rxandroidble2.g) {
                    // verify(true) on e runs before any lookup, so a failing check prevents the
                    // cache from being touched.
                    e.verify(true)
                    val elements = parameter as Array<UUID>?
                    val key = java.util.HashSet(Arrays.asList(*elements ?: emptyArray()))
                    synchronized(i) {
                        // The lookup and insert share the lock on i, so b runs at most once for a
                        // given key while entries stay in the map.
                        i[key] ?: b(elements).also { i[key] = it }
                    }
                }
            }
            7 -> {
                with(`object` as ConnectionHolder) {
                    val connectionSetup = parameter as ConnectionSetup

                    // Only the call that flips the flag from false to true prepares a connection.
                    // Any call made while the flag is true gets an error carrying the device
                    // address.
                    if (isConnected.compareAndSet(false, true)) {
                        connector.prepareConnection(connectionSetup).doFinally(ConnectionCleanup(this, 0))
                    } else {
                        Observable.error(BleAlreadyConnectedException(device.address))
                    }
                }
            }
            8 -> {
                with(`object` as ConnectorImpl) {
                    val connectionSetup = parameter as ConnectionSetup
                    // A fresh connection component is built for each subscription, with
                    // auto-connect, operation-check suppression and timeout taken from the setup.
                    val connectionComponent = b.autoConnect(connectionSetup.autoConnect)
                        .suppressOperationChecks(connectionSetup.suppressOperationCheck)
                        .operationTimeout(connectionSetup.operationTimeout)
                        .build()
                    val connectionSubscriptionWatchers = connectionComponent.connectionSubscriptionWatchers()

                    // The component's value is merged with disconnect events, so a disconnect ends
                    // the stream as an error. Subscription is held back until the queued connect
                    // operation emits or completes.
                    Observable.fromCallable(ValueCallable(connectionComponent, 3))
                        .mergeWith(connectionComponent.gattCallback().observeDisconnect())
                        .delaySubscription(a.queue(connectionComponent.connectOperation()))
                        .doOnSubscribe(SubscriptionWatcherAction(connectionSubscriptionWatchers, 0))
                        .doFinally(ConnectionCleanup(connectionSubscriptionWatchers, 1))
                        .subscribeOn(c)
                        .unsubscribeOn(c)
                }
            }
            9 -> {
                val gatt = `object` as BluetoothGatt
                val scheduler = parameter as Scheduler
                // With no services known, the result fails at once with a service-discovery
                // timeout. Otherwise a 5-second timer on the given scheduler runs before the
                // mapper is applied.
                when (gatt.services.size) {
                    0 -> Single.error(
                        BleGattCallbackTimeoutException(
                            gatt,
                            BleGattOperationType.SERVICE_DISCOVERY
                        )
                    )
                    else -> Single.timer(5, TimeUnit.SECONDS, scheduler).flatMap(ServiceDiscoveryMapper(gatt, 5))
                }
            }
            10 -> {
                with(`object` as Computable<Any?, Any?>) {
                    compute(parameter)
                }
            }
            else -> (`object` as Function<Any?, Any?>).apply(parameter)
        }
    }
}

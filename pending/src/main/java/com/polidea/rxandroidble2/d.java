/*
 * Builds a per-device dependency graph on top of a parent component and a device identifier
 * string, and hands out the device object from it. The constructor stores both arguments and then
 * wires the providers in initialize. In initialize, the identifier feeds the Bluetooth device
 * factory, which feeds a memoized device provider together with the connector factory and a shared
 * connection-state relay. DoubleCheck wraps the relay, device and listener providers, so each is
 * created once per instance of this component and the device and listener share one relay.
 */
package com.polidea.rxandroidble2;

import bleshadow.dagger.internal.DoubleCheck;
import bleshadow.dagger.internal.Factory;
import bleshadow.dagger.internal.InstanceFactory;
import bleshadow.javax.inject.Provider;

import com.orange.ConnectionDependencies;
import com.polidea.rxandroidble2.internal.DeviceComponent;
import com.polidea.rxandroidble2.internal.DeviceModule_ProvideBluetoothDeviceFactory;
import com.polidea.rxandroidble2.internal.DeviceModule_ProvideConnectionStateChangeListenerFactory;
import com.polidea.rxandroidble2.internal.DeviceModule_ProvideConnectionStateRelayFactory;
import com.polidea.rxandroidble2.internal.DeviceModule_ProvidesDisconnectTimeoutConfFactory;
import com.polidea.rxandroidble2.internal.RxBleDeviceImpl_Factory;
import com.polidea.rxandroidble2.internal.connection.ConnectorImpl_Factory;

public final class d implements DeviceComponent {
    public final d c = this;
    public final c b;
    public final String a;
    public Factory d;
    public DeviceModule_ProvideBluetoothDeviceFactory e;
    public ConnectorImpl_Factory f;
    public Provider g;
    public Provider h;
    public Provider i;
    public DeviceModule_ProvidesDisconnectTimeoutConfFactory j;

    public d(c b, String a) {
        this.b = b;
        this.a = a;

        initialize(b, a);

    }

    // Wires the per-device providers on top of the client component.
    @SuppressWarnings("unchecked")
    private void initialize(final c b, final String a) {
        // The identifier is wrapped as a constant provider so the device factory can take it like
        // any other dependency.
        this.d = InstanceFactory.create(a);
        this.e = DeviceModule_ProvideBluetoothDeviceFactory.create(this.d, b.o);
        // ConnectionDependencies receives this component while f, g, h, i and j are still
        // unassigned.
        ConnectionDependencies connectionDependencies = new ConnectionDependencies(this);
        this.f = ConnectorImpl_Factory.create(b.r, connectionDependencies, b.K);

        // Memoizing the relay means h and i below receive the same relay object.
        this.g =
                DoubleCheck.provider(DeviceModule_ProvideConnectionStateRelayFactory.create());
        // DoubleCheck caches the first device built, so repeated provideDevice calls return one
        // object.
        this.h = DoubleCheck.provider(RxBleDeviceImpl_Factory.create(this.e, (Provider) this.f, this.g, b.O));
        this.i = DoubleCheck.provider(DeviceModule_ProvideConnectionStateChangeListenerFactory.create(this.g));
        // Not wrapped in DoubleCheck, so j itself caches nothing.
        this.j = DeviceModule_ProvidesDisconnectTimeoutConfFactory.create(
                ClientComponent_ClientModule_ProvideComputationSchedulerFactory.create());

    }

    @Override
    public RxBleDevice provideDevice() {
        // The cast is needed because h is a raw Provider.
        return (RxBleDevice) h.get();
    }

    
}

/*
 * Holds one GATT write MTU overhead factory, shared by all users and created when the class is
 * first initialised.
 */
package com.orange;

import com.polidea.rxandroidble2.internal.connection.ConnectionModule_GattWriteMtuOverheadFactory;

public abstract class GattMtuOverheadHolder {

    public static final ConnectionModule_GattWriteMtuOverheadFactory mtuOverheadFactory = new ConnectionModule_GattWriteMtuOverheadFactory();
}

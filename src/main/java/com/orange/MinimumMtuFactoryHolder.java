/*
 * Holds one shared ConnectionModule_MinimumMtuFactory, created once when this class is
 * initialized.
 */
package com.orange;

import com.polidea.rxandroidble2.internal.connection.ConnectionModule_MinimumMtuFactory;

public abstract class MinimumMtuFactoryHolder {

    public static final ConnectionModule_MinimumMtuFactory mtuFactory;

    static {
        mtuFactory = new ConnectionModule_MinimumMtuFactory();
    }

}

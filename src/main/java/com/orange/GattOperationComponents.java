package com.orange;

import com.polidea.rxandroidble2.internal.operations.OperationsProvider;
import com.polidea.rxandroidble2.internal.serialization.ConnectionOperationQueue;

/**
 * What a GATT operation needs on a connection: the provider that builds operations and the queue
 * that runs them one at a time.
 */
public final class GattOperationComponents {
    public final OperationsProvider operationsProvider;
    public final ConnectionOperationQueue operationQueue;

    public GattOperationComponents(OperationsProvider operationsProvider, ConnectionOperationQueue operationQueue) {
        this.operationsProvider = operationsProvider;
        this.operationQueue = operationQueue;
    }
}

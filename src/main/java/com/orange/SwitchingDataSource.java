/*
 * DataSource that forwards to one inner DataSource, which setSupplier can replace at any time. A
 * swap gets the new source outside the lock, installs it under the lock, then subscribes to it and
 * closes the old one outside the lock. close clears the inner source under the lock and closes it
 * afterwards. hasResult and getResult read whichever source is current at the time.
 */
package com.orange;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.internal.Supplier;
import com.facebook.datasource.AbstractDataSource;
import com.facebook.datasource.DataSource;

public final class SwitchingDataSource<T> extends AbstractDataSource<T> {
    public DataSource<T> currentDataSource = null;

    public SwitchingDataSource() {}

    public void setSupplier(Supplier<DataSource<T>> supplier) {
        // Skips calling the supplier once closed. The check is repeated under the lock because
        // close can run while supplier.get() is in progress.
        if (isClosed()) return;

        final DataSource<T> newDataSource = supplier != null ? supplier.get() : null;
        final DataSource<T> closableDataSource;

        synchronized (this) {
            if (isClosed()) {
                // A source obtained while close was racing ahead is owned by nobody else, so it is
                // closed here.
                if (newDataSource != null) newDataSource.close();
                return;
            }
            closableDataSource = currentDataSource;
            currentDataSource = newDataSource;
        }

        if (newDataSource != null) {
            newDataSource.subscribe(new DataSourceSubscriber(this), CallerThreadExecutor.getInstance());
        }

        if (closableDataSource != null) {
            closableDataSource.close();
        }
    }

    @Override
    public boolean hasResult() {
        synchronized (this) {
            return currentDataSource != null && currentDataSource.hasResult();
        }
    }

    @Override
    public boolean hasMultipleResults() {
        // Reported as true since results can come from successive inner sources.
        return true;
    }

    @Override
    public T getResult() {
        synchronized (this) {
            DataSource<T> ds = currentDataSource;
            return ds != null ? ds.getResult() : null;
        }
    }

    @Override
    public boolean close() {
        DataSource<T> closableDataSource;

        synchronized (this) {
            // AbstractDataSource.close returns false if already closed, so a second close does
            // nothing and returns false.
            if (!super.close()) return false;
            closableDataSource = currentDataSource;
            currentDataSource = null;
        }

        // The old source is closed outside the lock, matching setSupplier.
        if (closableDataSource != null) {
            closableDataSource.close();
        }
        return true;
    }
}

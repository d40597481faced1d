package com.orange;

import com.facebook.datasource.DataSource;
import com.facebook.datasource.DataSubscriber;

/**
 * Subscribes a SwitchingDataSource to the source supplied to it: a new result of the source that
 * is still current is announced to the switching source's own subscribers, whose getResult then
 * reads it; results of a replaced source are ignored.
 */
public final class DataSourceSubscriber<T> implements DataSubscriber<T> {
    public final SwitchingDataSource<T> parent;

    public DataSourceSubscriber(SwitchingDataSource<T> parent) {
        this.parent = parent;
    }

    @Override
    public void onNewResult(DataSource<T> dataSource) {
        boolean current;
        synchronized (parent) {
            current = dataSource == parent.currentDataSource;
        }
        if (current) {
            parent.setResult(null, false);
        }
    }

    @Override
    public void onFailure(DataSource<T> dataSource) {
    }

    @Override
    public void onCancellation(DataSource<T> dataSource) {
    }

    @Override
    public void onProgressUpdate(DataSource<T> dataSource) {
    }
}

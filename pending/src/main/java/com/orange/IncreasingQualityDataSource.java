/*
 * Combines several DataSources, built from the Suppliers in supplier.a, into one data source whose
 * result is that of the source at currentIndex. initialize creates and subscribes the sources in
 * order under the object's lock. onSourceResult then closes sources that are not current and, once
 * finishedCount reaches sourceCount, fails this source with the cause index 0 reported, if any.
 * The constructor runs initialize only when supplier.b is false; otherwise close, getResult or
 * hasResult runs it first.
 */
package com.orange;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.internal.Supplier;
import com.facebook.datasource.AbstractDataSource;
import com.facebook.datasource.DataSource;
import com.facebook.datasource.IncreasingQualityDataSourceSupplier;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public final class IncreasingQualityDataSource extends AbstractDataSource {
  public ArrayList sources;
  public int currentIndex;
  public int sourceCount;
  public AtomicInteger finishedCount;
  public Throwable failureCause;
  public Map failureExtras;
  public final IncreasingQualityDataSourceSupplier supplier;

  public IncreasingQualityDataSource(IncreasingQualityDataSourceSupplier supplier) {
    super();
    this.supplier = supplier;
    if(!supplier.b) {
      this.initialize();
    }
  }

  /**
   * Closing waits until the monitor is released, so a source's close never runs while the parent
   * is locked. Example with three sources: the third report brings finishedCount to 3, equal to
   * sourceCount, and setFailure runs only if source 0 left a non-null cause.
   */
  public static void onSourceResult(IncreasingQualityDataSource parent, int index, DataSource source) {
    DataSource toClose = null;
    synchronized(parent) {
      DataSource currentSource = parent.getCurrentSource();
      // the current source stays open; a superseded one is released
      if(source != currentSource) {
        // A superseded source still in its slot is nulled out there, so close() will not close it
        // a second time; one no longer in the list is closed directly.
        if(source == parent.getSource(index)) {
          synchronized(parent) {
            if(parent.sources != null && index < parent.sources.size()) {
              toClose = (DataSource)parent.sources.set(index, null);
            }
          }
        }
        else {
          toClose = source;
        }
      }
    }
    if(toClose != null) {
      toClose.close();
    }
    // Only index 0 writes the failure fields, and it overwrites them even when its cause is null.
    if(index == 0) {
      parent.failureCause = source.getFailureCause();
      parent.failureExtras = source.getExtras();
    }
    if(parent.finishedCount.incrementAndGet() == parent.sourceCount && parent.failureCause != null) {
      parent.setFailure(parent.failureCause, parent.failureExtras);
    }
  }

  @Override  // com.facebook.datasource.AbstractDataSource
  public final boolean close() {
    if(this.supplier.b) {
      this.initialize();
    }
    ArrayList closedSources;
    // Whether this call is the one that closes is decided under the lock; only that call detaches
    // the list, so later getSource calls see null. The closes run outside the lock, skipping slots
    // onSourceResult already nulled.
    synchronized(this) {
      if(!super.close()) {
        return false;
      }
      closedSources = this.sources;
      this.sources = null;
    }
    if(closedSources != null) {
      for(int i = 0; i < closedSources.size(); ++i) {
        DataSource source = (DataSource)closedSources.get(i);
        if(source != null) {
          source.close();
        }
      }
    }
    return true;
  }

  /**
   * The unlocked finishedCount test skips the lock once setup is done, and the test repeated
   * inside the lock keeps two threads from both building the list. currentIndex starts at
   * sourceCount, past the last slot, so getCurrentSource gives null until it changes.
   */
  public final void initialize() {
    if(this.finishedCount != null) {
      return;
    }
    synchronized(this) {
      if(this.finishedCount == null) {
        this.finishedCount = new AtomicInteger(0);
        this.sourceCount = this.supplier.a.size();
        this.currentIndex = this.sourceCount;
        this.sources = new ArrayList(this.sourceCount);
        for(int i = 0; i < this.sourceCount; ++i) {
          DataSource source = (DataSource)((Supplier)this.supplier.a.get(i)).get();
          this.sources.add(source);
          source.subscribe(new SourceSubscriber(this, i), CallerThreadExecutor.getInstance());
          // Creation stops at the first source that already has a result: with three suppliers and
          // the second already done, the list holds two sources while sourceCount stays 3.
          if(source.hasResult()) {
            break;
          }
        }
      }
    }
  }

  /**
   * Gives null after close and for any index at or past the list's size, which covers slots
   * initialize never filled.
   */
  public final synchronized DataSource getSource(int index) {
    return this.sources != null && index < this.sources.size() ? ((DataSource)this.sources.get(index)) : null;
  }

  public final synchronized DataSource getCurrentSource() {
    return this.getSource(this.currentIndex);
  }

  @Override  // com.facebook.datasource.AbstractDataSource
  public final synchronized Object getResult() {
    if(this.supplier.b) {
      this.initialize();
    }
    DataSource source = this.getCurrentSource();
    if(source == null) {
      return null;
    }
    return source.getResult();
  }

  @Override  // com.facebook.datasource.AbstractDataSource
  public final synchronized boolean hasResult() {
    if(this.supplier.b) {
      this.initialize();
    }
    DataSource source = this.getCurrentSource();
    boolean result = false;
    if(source != null && source.hasResult()) {
      result = true;
    }
    return result;
  }
}

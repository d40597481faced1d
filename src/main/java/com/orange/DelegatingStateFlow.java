/*
 * Wraps a StateFlow together with a Job. Collection, the current value and the replay cache are
 * all read straight from the delegate, while fusion goes through fuseStateFlow.
 */
package com.orange;

import java.util.List;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.Job;
import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.flow.CancellableFlow;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.StateFlowKt;
import kotlinx.coroutines.flow.internal.FusibleFlow;

public final class DelegatingStateFlow implements StateFlow, CancellableFlow, FusibleFlow {
  public final StateFlow delegate;
  public final Job job;

  public DelegatingStateFlow(StateFlow delegate, Job job) {
    this.job = job;
    this.delegate = delegate;
  }

  @Override
  public final Object collect(FlowCollector flowCollector, Continuation continuation) {
    // The continuation is passed through, so suspension and resumption happen entirely inside the
    // delegate's collect.
    return this.delegate.collect(flowCollector, continuation);
  }

  @Override
  public final Flow fuse(CoroutineContext coroutineContext, int i, BufferOverflow bufferOverflow) {
    // fuseStateFlow receives this wrapper, not the delegate, as the flow being fused.
    return StateFlowKt.fuseStateFlow(this, coroutineContext, i, bufferOverflow);
  }

  @Override
  public final List getReplayCache() {
    return this.delegate.getReplayCache();
  }

  @Override
  public final Object getValue() {
    return this.delegate.getValue();
  }
}

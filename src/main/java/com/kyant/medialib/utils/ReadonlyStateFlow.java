/*
 * Read-only wrapper around a StateFlowImpl. Value reads, the replay cache and collection are
 * forwarded to the wrapped flow, and no method here writes to it, so holders of this type can
 * observe the state but cannot change it.
 */
package com.kyant.medialib.utils;

import java.util.List;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.StateFlowImpl;
import kotlinx.coroutines.flow.internal.FusibleFlow;

public final class ReadonlyStateFlow implements StateFlow, FusibleFlow {
    public final StateFlowImpl $$delegate_0;

    /**
     * Returns this same instance whatever context, capacity or overflow policy is requested.
     */
    public final Flow fuse(CoroutineContext context, int capacity, BufferOverflow onBufferOverflow) {
        return this;
    }

    public ReadonlyStateFlow(StateFlowImpl delegate) {
        this.$$delegate_0 = delegate;
    }

    public final Object getValue() {
        return this.$$delegate_0.getValue();
    }

    public final List getReplayCache() {
        return this.$$delegate_0.getReplayCache();
    }

    /**
     * The wrapped flow's own return value is not passed on; the suspended marker is returned
     * instead.
     */
    public final Object collect(FlowCollector collector, Continuation continuation) {
        this.$$delegate_0.collect(collector, continuation);
        return CoroutineSingletons.COROUTINE_SUSPENDED;
    }
}

/*
 * A StateFlow whose value can also be set, forwarding to a private MutableStateFlow, and usable as
 * a property delegate through getValue and setValue.
 */
package com.kyant.datastore

import kotlin.reflect.KProperty
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

open class MutableState<T>(initial: T) : StateFlow<T> {
    private val state = MutableStateFlow(initial)

    /**
     * Subclasses override value to persist it; the delegate operators go through value, so
     * delegated writes persist too.
     */
    override var value: T
        get() = state.value
        set(value) {
            state.value = value
        }

    override val replayCache: List<T> get() = state.replayCache

    override suspend fun collect(collector: FlowCollector<T>): Nothing = state.collect(collector)

    operator fun getValue(thisRef: Any?, property: KProperty<*>): T = value

    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        this.value = value
    }
}

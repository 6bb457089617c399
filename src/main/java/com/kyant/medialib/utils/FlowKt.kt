/*
 * Turns a flow into a StateFlow that starts collecting in the given scope right away and holds
 * initialValue until the first emission arrives.
 */
package com.kyant.medialib.utils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

fun <T> Flow<T>.eagerStateIn(scope: CoroutineScope, initialValue: T): StateFlow<T> {
    val state = MutableStateFlow(initialValue)
    scope.launch {
        // Each emission overwrites the value; collecting stops only when the flow completes or the
        // scope is cancelled.
        collectLatest { state.value = it }
    }
    return state
}

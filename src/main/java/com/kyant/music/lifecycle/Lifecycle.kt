package com.kyant.music.lifecycle

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

/**
 * Collects this flow with [action] while [lifecycle] is resumed (always, with no lifecycle),
 * cancelling the previous [action] when a new value is emitted.
 */
suspend fun <T> Flow<T>.collectLatestWhenResumed(lifecycle: Lifecycle?, action: suspend (value: T) -> Unit) {
    // Returns only when the flow completes, the lifecycle is destroyed or the calling coroutine is
    // cancelled.
    if (lifecycle == null) {
        collectLatest(action)
    } else {
        lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) { collectLatest(action) }
    }
}

package com.kyant.music.lifecycle

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

/**
 * Collects this flow with [action], cancelling the previous [action] when a new value is emitted.
 */
suspend fun <T> Flow<T>.collectLatestWhenResumed(action: suspend (value: T) -> Unit) {
    // Returns only when the flow completes or the calling coroutine is cancelled.
    collectLatest(action)
}

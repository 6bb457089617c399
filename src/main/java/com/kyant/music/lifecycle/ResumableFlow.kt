package com.kyant.music.lifecycle

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

/**
 * Runs given [block] each time this flow turns true, and cancels it when the flow turns false.
 */
suspend fun Flow<Boolean>.repeatOnResume(
    block: suspend () -> Unit
) = collectLatest { isResumed ->
    // A false value cancels the running block and starts none.
    if (isResumed) {
        block()
    }
}

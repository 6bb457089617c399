package com.kyant.music.lifecycle

/**
 * Runs given [block] if [isResumed] is true.
 */
suspend fun repeatOnResume(
    isResumed: Boolean,
    block: suspend () -> Unit
) {
    // When isResumed is false this returns at once without calling block.
    if (isResumed) {
        block()
    }
}

package com.kyant.audiox.session

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Runs the session's commands one after another on the main thread, in the order they came.
 */
class JobQueue {
    private val scope = CoroutineScope(Dispatchers.Main)

    fun post(job: CoroutineScope.() -> Unit) {
        scope.launch { job() }
    }

    /** Drops the jobs not run yet; later posts are ignored. */
    fun cancel() = scope.cancel()
}

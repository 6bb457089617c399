/*
 * Routes media session requests (play from a search, run a custom action, play from a media id) to
 * the media item tree and player, wrapping each in timed logging. One lambda class carries the
 * handler kind, a string value and a bundle, and invoke picks the handler from kind. Each handler
 * builds a start message with logCall, runs its work inside try/finally, and logDone then logs the
 * elapsed nanoseconds even if the work throws. Results go to callback.setQueue, or to the shuffle
 * and repeat modes on callback.player.
 */
package com.kyant.audiox.session

import android.os.Bundle
import android.util.Log
import com.kyant.audiox.player.RepeatMode
import com.kyant.audiox.player.ShuffleMode
import com.kyant.medialib.core.BrowsableMediaItem
import com.kyant.medialib.core.PlayableMediaItem
import kotlinx.coroutines.CoroutineScope

/**
 * Log line prefixes: warningEmoji marks a path that ends without acting, taskEmoji marks progress,
 * and StopwatchTimerEmoji precedes the elapsed time in logDone.
 */
private const val warningEmoji = "\u26a0\ufe0f"
private const val taskEmoji = "\ud83c\udfc1"
private const val StopwatchTimerEmoji = "\u23f0"

/**
 * Logs a call with its named arguments and returns the logged message.
 */
private fun logCall(name: String, vararg args: Pair<String, Any?>): String {
    // The tag is the hex hash of the argument list, so identical arguments give the same tag; it
    // pairs a start line with its done line but is not unique per call.
    val header = name + " @" + Integer.toHexString(args.toList().hashCode())
    // Continuation lines are indented by the header's length so every argument name lines up under
    // the first.
    val indent = header.indices.joinToString("") { " " }
    // maxOf throws on an empty args array, so callers must pass at least one pair; every call here
    // passes two.
    val width = args.maxOf { it.first.length }
    // Names are padded to the longest name, e.g. "query" and "extras" give width 6, so the first
    // line reads "onPlayFromSearch @tag <- query  = …" and the next is indented by the header plus
    // four spaces matching " <- ".
    val message = args.withIndex().joinToString("\n") { (index, arg) ->
        (if (index == 0) "$header <- " else "$indent    ") + arg.first.padEnd(width, ' ') + " = " + arg.second
    }
    Log.d("MSessionPlayerCallback", message.lines().joinToString("\n") { it })
    // Returned so logDone can recover the "name @tag" header for the matching done line.
    return message
}

/**
 * Logs the time elapsed since [startNanos], grouping digits by thousands for long durations.
 */
private fun logDone(message: String, startNanos: Long) {
    val elapsed = System.nanoTime() - startNanos
    // Durations under 10000 ns print plainly; 1234567 is reversed to "7654321", chunked into
    // "765","432","1", joined with commas and reversed back to "1,234,567".
    val formatted = if (elapsed < 10000L) {
        elapsed.toString()
    } else {
        elapsed.toString().reversed().chunked(3).joinToString(",").reversed()
    }
    // substringBefore(" <-") keeps only "name @tag" from the first line; the trailing newline and
    // space leave a spacer line after each call.
    Log.d("MSessionPlayerCallback", "✅ " + message.substringBefore(" <-") + " $StopwatchTimerEmoji " + formatted + " ns\n ")
}

/**
 * kind selects the handler: 0 plays from a search, 1 runs a custom action, and any other value
 * plays from a media id. The meaning of value changes with it: query, action or media id.
 */
class MediaSessionPlayerCallbackLambda(
    val value: String?,
    val bundle: Bundle?,
    val callback: MediaSessionPlayerCallback,
    val kind: Int
) : (Any?) -> Any? {
    /**
     * Bundle.get(key) is the untyped accessor that newer Android versions deprecate.
     */
    @Suppress("DEPRECATION")
    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                // Any argument that is not a CoroutineScope throws ClassCastException here, before
                // anything is logged.
                p1 as CoroutineScope
                // Keys lose the "android.intent.extra." prefix only for the log; a null bundle
                // logs null extras.
                val extras = bundle?.run { keySet().associate { key -> key.removePrefix("android.intent.extra.") to get(key) } }
                val message = logCall("onPlayFromSearch", "query" to value, "extras" to extras)
                // Timing starts after logCall, so building the start message is not counted.
                val startNanos = System.nanoTime()
                // The finally block logs the done line even if the search or setQueue throws; the
                // exception still propagates.
                try {
                    val query = if (value == null) {
                        Log.v("MSessionPlayerCallback", "$warningEmoji query is null")
                        null
                    } else {
                        Log.v("MSessionPlayerCallback", "$taskEmoji query: $value")
                        value
                    }
                    if (query != null) {
                        // Each search hit is expanded to its playable nested descendants and the
                        // lists are concatenated in hit order, with no removal of duplicates.
                        val playableItems = callback.mediaItemTree.search(query).flatMap { callback.mediaItemTree.getPlayableNestedChildren(it.mediaId) }
                        // An empty result leaves the current queue unchanged.
                        if (playableItems.isNotEmpty()) {
                            Log.v("MSessionPlayerCallback", "$taskEmoji playable media items count: ${playableItems.size}")
                            callback.setQueue(queueTitle = query, mediaItems = playableItems)
                        } else {
                            Log.v("MSessionPlayerCallback", "$warningEmoji playable media items are empty")
                        }
                    }
                } finally {
                    logDone(message, startNanos)
                }
            }
            1 -> {
                p1 as CoroutineScope
                // For kind 1, value is the action string; a null action falls to the unknown
                // branch.
                when (value) {
                    "com.kyant.audiox.session.action.shuffleMode" -> {
                        val message = logCall(
                            "onCustomAction(com.kyant.audiox.session.action.shuffleMode)",
                            "action" to value,
                            "extras" to MediaSessionPlayerCallback.run { bundle?.toMap() }
                        )
                        val startNanos = System.nanoTime()
                        try {
                            // getInt returns 0 for a missing key, so ordinal is null only when the
                            // bundle is null; a bundle without "ordinal" selects the first
                            // ShuffleMode entry.
                            val ordinal = bundle?.getInt("ordinal")
                            if (ordinal == null) {
                                Log.v("MSessionPlayerCallback", "$warningEmoji ordinal is null")
                            } else {
                                Log.v("MSessionPlayerCallback", "$taskEmoji ordinal: $ordinal")
                                // getOrNull turns a negative or too large ordinal into null
                                // instead of throwing, e.g. 7 with fewer entries logs "mode is
                                // null".
                                val mode = ShuffleMode.entries.getOrNull(ordinal)
                                if (mode == null) {
                                    Log.v("MSessionPlayerCallback", "$warningEmoji mode is null")
                                } else {
                                    Log.v("MSessionPlayerCallback", "$taskEmoji mode: $mode")
                                    callback.player.shuffleMode = mode
                                }
                            }
                        } finally {
                            logDone(message, startNanos)
                        }
                    }
                    "com.kyant.audiox.session.action.repeatMode" -> {
                        val message = logCall(
                            "onCustomAction(com.kyant.audiox.session.action.repeatMode)",
                            "action" to value,
                            "extras" to MediaSessionPlayerCallback.run { bundle?.toMap() }
                        )
                        val startNanos = System.nanoTime()
                        try {
                            // Same rules as the shuffle branch: a missing key yields 0 and only a
                            // null bundle yields null.
                            val ordinal = bundle?.getInt("ordinal")
                            if (ordinal == null) {
                                Log.v("MSessionPlayerCallback", "$warningEmoji ordinal is null")
                            } else {
                                Log.v("MSessionPlayerCallback", "$taskEmoji ordinal: $ordinal")
                                // Out of range ordinals become null and leave the repeat mode
                                // unchanged.
                                val mode = RepeatMode.entries.getOrNull(ordinal)
                                if (mode == null) {
                                    Log.v("MSessionPlayerCallback", "$warningEmoji mode is null")
                                } else {
                                    Log.v("MSessionPlayerCallback", "$taskEmoji mode: $mode")
                                    callback.player.repeatMode = mode
                                }
                            }
                        } finally {
                            logDone(message, startNanos)
                        }
                    }
                    else -> {
                        // Any other action is only logged, with no effect on the player.
                        val message = logCall(
                            "onCustomAction",
                            "action" to value,
                            "extras" to MediaSessionPlayerCallback.run { bundle?.toMap() }
                        )
                        val startNanos = System.nanoTime()
                        try {
                            Log.v("MSessionPlayerCallback", "$warningEmoji unknown action")
                        } finally {
                            logDone(message, startNanos)
                        }
                    }
                }
            }
            else -> {
                p1 as CoroutineScope
                // For any kind other than 0 or 1, value is the media id and the extras are cleaned
                // for the log as in the search branch.
                val extras = bundle?.run { keySet().associate { key -> key.removePrefix("android.intent.extra.") to get(key) } }
                val message = logCall("onPlayFromMediaId", "mediaId" to value, "extras" to extras)
                val startNanos = System.nanoTime()
                try {
                    val mediaId = if (value == null) {
                        Log.v("MSessionPlayerCallback", "$warningEmoji media id is null")
                        null
                    } else {
                        Log.v("MSessionPlayerCallback", "$taskEmoji media id: $value")
                        value
                    }
                    if (mediaId != null) {
                        // The lookup result picks one of three paths: a playable item alone, a
                        // browsable item's playable descendants, or a path-based fallback when the
                        // id is not found.
                        when (val item = callback.mediaItemTree.getItem(mediaId)) {
                            is PlayableMediaItem -> {
                                Log.v("MSessionPlayerCallback", "$taskEmoji media item is playable")
                                // A null title becomes an empty queue title.
                                callback.setQueue(queueTitle = item.title?.toString() ?: "", mediaItems = listOf(item))
                            }
                            is BrowsableMediaItem -> {
                                Log.v("MSessionPlayerCallback", "$taskEmoji media item is browsable")
                                // A browsable item with no playable descendants leaves the queue
                                // unchanged.
                                val playableItems = callback.mediaItemTree.getPlayableNestedChildren(mediaId)
                                if (playableItems.isNotEmpty()) {
                                    Log.v("MSessionPlayerCallback", "$taskEmoji playable media items count: ${playableItems.size}")
                                    callback.setQueue(queueTitle = item.title?.toString() ?: "", mediaItems = playableItems)
                                } else {
                                    Log.v("MSessionPlayerCallback", "$warningEmoji playable media items are empty")
                                }
                            }
                            null -> {
                                // For "a/b/c" the parent lookup uses "b"; an id without '/'
                                // returns itself, which takeIf rejects, and a parent that is not
                                // browsable becomes null through as?.
                                Log.v("MSessionPlayerCallback", "$warningEmoji could not find a direct media item, trying to expand")
                                // The parent id is the path segment before the last one
                                val parentMediaItem = mediaId.substringBeforeLast('/').substringAfterLast('/').takeIf { it != mediaId }
                                    ?.let { callback.mediaItemTree.getItem(it) } as? BrowsableMediaItem
                                if (parentMediaItem == null) {
                                    Log.v("MSessionPlayerCallback", "$warningEmoji parent media item is null")
                                } else {
                                    Log.v("MSessionPlayerCallback", "$taskEmoji parent media item: $parentMediaItem")
                                    // Children are taken from the parent's own mediaId, not from
                                    // the path segment.
                                    val playableItems = callback.mediaItemTree.getPlayableNestedChildren(parentMediaItem.mediaId)
                                    if (playableItems.isEmpty()) {
                                        Log.v("MSessionPlayerCallback", "$warningEmoji playable media items are empty")
                                    } else {
                                        Log.v("MSessionPlayerCallback", "$taskEmoji playable media items count in parent: ${playableItems.size}")
                                        // The target is the last path segment, "c" in "a/b/c",
                                        // compared with each child's plain mediaId.
                                        val targetMediaId = mediaId.substringAfterLast('/')
                                        val index = playableItems.indexOfFirst { it.mediaId == targetMediaId }
                                        // indexOfFirst gives -1 when no child matches, and then no
                                        // queue is set.
                                        if (index >= 0) {
                                            Log.v("MSessionPlayerCallback", "$taskEmoji target media item index in parent: $index")
                                            // The whole sibling list is queued with the start
                                            // index on the requested item, so playback begins
                                            // there and the other siblings stay reachable.
                                            callback.setQueue(startIndex = index, queueTitle = parentMediaItem.title?.toString() ?: "", mediaItems = playableItems)
                                        } else {
                                            Log.v("MSessionPlayerCallback", "$warningEmoji target media id not found in parent, media id: $targetMediaId")
                                        }
                                    }
                                }
                            }
                        }
                    }
                } finally {
                    logDone(message, startNanos)
                }
            }
        }
        // Unit is returned for every kind; handler results are never passed back.
        return Unit
    }
}

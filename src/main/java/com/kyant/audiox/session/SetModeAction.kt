/*
 * Converts a media-session repeat or shuffle request into the player's RepeatMode or ShuffleMode
 * and assigns it on callback.player. The request arrives as an Int constant from
 * PlaybackStateCompat. The object is a function: kind picks the branch when invoke runs, and value
 * carries the session constant. Each branch logs an entry line with its argument, then times the
 * assignment with System.nanoTime. The exit line with the elapsed nanoseconds is logged from a
 * finally block, so it appears even when the assignment throws or the mode is unknown.
 */
package com.kyant.audiox.session

import android.support.v4.media.session.PlaybackStateCompat
import android.util.Log
import com.kyant.audiox.player.RepeatMode
import com.kyant.audiox.player.ShuffleMode
import kotlinx.coroutines.CoroutineScope

/**
 * Runs one media-session mode change with entry and exit logging. kind 0 sets the repeat mode,
 * and every other kind sets the shuffle mode.
 */
class SetModeAction(
    private val value: Int,
    private val callback: MediaSessionPlayerCallback,
    private val kind: Int,
) : (Any?) -> Any? {
    /**
     * Returns Unit on every path that completes; the explicit return in the unknown-mode cases
     * leaves invoke directly and skips the assignment.
     */
    override fun invoke(p1: Any?): Any? {
        return when (kind) {
            0 -> {
                // Fails with ClassCastException unless the argument is a CoroutineScope; the cast
                // result is not used afterwards.
                p1 as CoroutineScope
                val pairs = arrayOf<Pair<String, Any?>>(Pair("repeatMode", value))
                // Arrays do not override hashCode, so the hex tag is an identity hash that tells
                // apart the log lines of separate calls; toUInt keeps a negative hash from
                // printing with a minus sign.
                val header = "onSetRepeatMode @" + pairs.hashCode().toUInt().toString(16)
                // Blank line as wide as the header, used to align the following arguments
                val indent = header.indices.joinToString(separator = "", transform = doLogIndexTransform)
                val keyLength = pairs[0].first.length
                val message: String = pairs.joinToString(
                    separator = "\n$indent",
                    prefix = "$header <- ",
                    transform = log5Transform(convLength = keyLength)
                )
                Log.d("MSessionPlayerCallback", message.lines().joinToString(separator = "\n", transform = doLogTransform))
                // Timing starts after the entry log, so only the mode mapping and assignment are
                // measured.
                val start = System.nanoTime()

                try {
                    val mode = when (value) {
                        PlaybackStateCompat.REPEAT_MODE_NONE -> RepeatMode.None
                        PlaybackStateCompat.REPEAT_MODE_ONE -> RepeatMode.RepeatPlayable
                        PlaybackStateCompat.REPEAT_MODE_ALL, PlaybackStateCompat.REPEAT_MODE_GROUP -> RepeatMode.RepeatQueue
                        else -> {
                            Log.v("MSessionPlayerCallback", "\u26a0\ufe0f " + "unknown repeat mode: $value")
                            // Unrecognised values leave the repeat mode unchanged; the finally
                            // block still runs on this return, so the exit line is logged for this
                            // call too.
                            return Unit
                        }
                    }
                    callback.player.repeatMode = mode
                } finally {
                    val elapsed = System.nanoTime() - start
                    // Large durations get their digits grouped in threes
                    val elapsedText = when {
                        // Example: 1234567 ns is reversed to 7654321, chunked into 765, 432 and 1,
                        // joined with commas and reversed back to 1,234,567; values under 10000
                        // print without grouping.
                        elapsed < 10000L -> elapsed.toString()
                        else -> elapsed.toString().reversed().chunked(3).joinToString(separator = ",").reversed()
                    }
                    // substringBefore keeps just the header with its hex tag, so the exit line can
                    // be matched to its entry line.
                    Log.d("MSessionPlayerCallback", "\u2705 ${message.substringBefore(" <-")} \u23f0 $elapsedText ns\n ")
                }
                Unit
            }

            else -> {
                p1 as CoroutineScope
                val pairs = arrayOf<Pair<String, Any?>>(Pair("shuffleMode", value))
                val header = "onSetShuffleMode @" + pairs.hashCode().toUInt().toString(16)
                // Blank line as wide as the header, used to align the following arguments
                val indent = header.indices.joinToString(separator = "", transform = doLogIndexTransform)
                val keyLength = pairs[0].first.length
                val message: String = pairs.joinToString(
                    separator = "\n$indent",
                    prefix = "$header <- ",
                    transform = log5Transform(convLength = keyLength)
                )
                Log.d("MSessionPlayerCallback", message.lines().joinToString(separator = "\n", transform = doLogTransform))
                val start = System.nanoTime()

                try {
                    val mode = when (value) {
                        PlaybackStateCompat.SHUFFLE_MODE_NONE -> ShuffleMode.None
                        // Shuffle has only two outcomes here: NONE clears it, and ALL or GROUP
                        // both shuffle the queue.
                        PlaybackStateCompat.SHUFFLE_MODE_ALL, PlaybackStateCompat.SHUFFLE_MODE_GROUP -> ShuffleMode.ShuffleQueue
                        else -> {
                            Log.v("MSessionPlayerCallback", "\u26a0\ufe0f " + "unknown shuffle mode: $value")
                            // Same early exit as the repeat branch: shuffle stays as it was, and
                            // the finally block still logs the timing.
                            return Unit
                        }
                    }
                    callback.player.shuffleMode = mode
                } finally {
                    val elapsed = System.nanoTime() - start
                    // Large durations get their digits grouped in threes
                    val elapsedText = when {
                        elapsed < 10000L -> elapsed.toString()
                        else -> elapsed.toString().reversed().chunked(3).joinToString(separator = ",").reversed()
                    }
                    Log.d("MSessionPlayerCallback", "\u2705 ${message.substringBefore(" <-")} \u23f0 $elapsedText ns\n ")
                }
                Unit
            }
        }
    }
}

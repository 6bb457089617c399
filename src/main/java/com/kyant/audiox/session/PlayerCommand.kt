package com.kyant.audiox.session

import android.util.Log
import kotlinx.coroutines.CoroutineScope

/**
 * Runs one queue skip or seek with entry and exit logging. kind 0 skips to a queue item, and
 * every other kind seeks.
 */
class PlayerCommand(
    private val value: Long,
    private val callback: MediaSessionPlayerCallback,
    private val kind: Int,
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? = when (kind) {
        0 -> {
            // p1 must be a CoroutineScope. Anything else, null included, throws before logging.
            p1 as CoroutineScope
            val pairs = arrayOf<Pair<String, Any?>>(Pair("id", value))
            // The hash suffix ties this entry line to the timing line from finally, which reuses
            // the header.
            val header = "onSkipToQueueItem @" + pairs.hashCode().toUInt().toString(16)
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
                // toInt keeps only the low 32 bits of the id, so 4294967297 arrives as 1.
                callback.player.skipToQueueItem(value.toInt())
            } finally {
                // Logged even when the player call throws. The exception still propagates
                // afterwards.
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

        else -> {
            p1 as CoroutineScope
            val pairs = arrayOf<Pair<String, Any?>>(Pair("pos", value))
            val header = "onSeekTo @" + pairs.hashCode().toUInt().toString(16)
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
                // The position is passed as the full Long, unlike the queue id.
                callback.player.seekTo(value)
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

/*
 * Formats and logs timed debug messages: logTimed prefixes each message line through the Sparkle
 * formatter, runs the block, and logs the elapsed nanoseconds even when the block throws. The kind
 * of each shared LogFormatter instance picks its output.
 */
package com.kyant.audiox.session

import android.util.Log

private const val TAG = "MSessionPlayerCallback"

class LogFormatter private constructor(private val kind: Int) : (Any?) -> String {
    override fun invoke(part: Any?): String {
        when (kind) {
            0 -> {
                return "\u2728 ${part as String}"
            }

            1 -> {
                (part as Number).toInt()
                return " "
            }

            else -> {
                (part as Number).toInt()
                return " "
            }
        }
    }

    companion object {
        val Sparkle: (String) -> String = LogFormatter(0)
        val Indent: (Int) -> String = LogFormatter(1)
        val Blank: (Int) -> String = LogFormatter(2)
    }
}

/** Logs [message], runs [block] and then logs how many nanoseconds it took. */
internal fun logTimed(message: String, block: () -> Unit) {
    Log.d(TAG, message.lines().joinToString("\n", transform = LogFormatter.Sparkle))
    val start = System.nanoTime()
    try {
        block()
    } finally {
        val elapsed = System.nanoTime() - start
        // For example, 1234567 reverses to 7654321, chunks into 765, 432 and 1, and reverses back
        // as 1,234,567.
        val formatted = if (elapsed < 10000L) {
            elapsed.toString()
        } else {
            // Groups the digits in threes
            elapsed.toString().reversed().chunked(3).joinToString(",").reversed()
        }
        // substringBefore keeps only the call name from messages built as name <- args; messages
        // without that marker are kept whole.
        Log.d(TAG, "\u2705 ${message.substringBefore(" <-")} \u23f0 $formatted ns\n ")
    }
}

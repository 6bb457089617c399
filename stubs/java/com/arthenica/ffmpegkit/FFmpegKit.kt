// Stand-in for FFmpegKit (com.arthenica.ffmpegkit), whose Android binaries don't run here: only
// the members the app calls, handing the command on to Debian's `ffmpeg` with the same arguments.
package com.arthenica.ffmpegkit

import kotlin.concurrent.thread

fun interface FFmpegSessionCompleteCallback {
    fun apply(session: FFmpegSession)
}

class FFmpegSession internal constructor(arguments: List<String>, callback: FFmpegSessionCompleteCallback) {
    private val logs = StringBuilder()

    /** Everything ffmpeg printed, once [await] has returned. */
    val allLogsAsString: String get() = synchronized(logs) { logs.toString() }

    private val worker = thread {
        runCatching {
            val process = ProcessBuilder(listOf("ffmpeg") + arguments).redirectErrorStream(true).start()
            process.inputStream.bufferedReader().forEachLine { synchronized(logs) { logs.append(it).append('\n') } }
            process.waitFor()
        }
        callback.apply(this)
    }

    /** Waits until ffmpeg has ended and the callback has run. */
    fun await(): FFmpegSession = apply { worker.join() }
}

object FFmpegKit {
    @JvmStatic
    fun executeAsync(command: String, callback: FFmpegSessionCompleteCallback): FFmpegSession =
        FFmpegSession(command.trim().split(Regex("\\s+")), callback)
}

package com.kyant.music

import android.content.Intent
import android.widget.Toast

import java.io.File

import kotlin.system.exitProcess

object ExceptionHandler {
    private lateinit var handler: Thread.UncaughtExceptionHandler

    fun init(app: JadeToneApp) {
        // The handler is built only once; later calls just register it again as the default.
        if (!::handler.isInitialized) {
            handler = Thread.UncaughtExceptionHandler { thread, throwable ->
                throwable.printStackTrace()
                val stacktrace = throwable.stackTraceToString()
                val stackTraceDir = File(app.filesDir, "stacktrace").also { it.mkdirs() }
                // Needs at least two saved reports; the last two by name, which is the crash time,
                // are paired as (newer, older).
                val filesInfo = stackTraceDir.listFiles()?.takeIf { it.size > 1 }?.sortedBy { it.name }
                    ?.takeLast(2)?.run { last() to first() }
                // The same crash twice within 10 seconds: quit instead of reopening the report screen
                if (filesInfo != null && filesInfo.first.readText() == filesInfo.second.readText() && filesInfo.first.lastModified() - filesInfo.second.lastModified() < 10_000) {
                    // A thread without a looper can't make a toast; the process quits all the same.
                    runCatching { Toast.makeText(app, "Crash loop detected", Toast.LENGTH_LONG).show() }
                    exitProcess(0)
                }
                // The file is named by crash time in milliseconds and written before the report
                // screen opens, so that screen can read it.
                File(app.filesDir, "stacktrace/${System.currentTimeMillis()}.txt").writeText(stacktrace)
                app.startActivity(
                    Intent(app, StackTraceActivity::class.java)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                )
                exitProcess(0)
            }
        }
        Thread.setDefaultUncaughtExceptionHandler(handler)
    }
}

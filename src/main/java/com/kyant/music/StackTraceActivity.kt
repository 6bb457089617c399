/*
 * Shows saved crash reports. Each file in the stacktrace directory becomes a StackTrace with the
 * installed app's version and the file's last-modified time. The texts are displayed, and the
 * buttons restart the app, copy the reports to the clipboard, or open the issue page and copy as
 * well. If no report can be read, the activity finishes at once.
 */
package com.kyant.music

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import com.kyant.jade.ui.menu.PopupMenuClickListener

import java.io.File

/**
 * The Copy button's action, as PopupMenuClickListener case 2 runs it.
 */
typealias CopyStackTraceAction = () -> Unit

class StackTraceActivity : Activity() {
    /**
     * Set from the same listing the reports are read from, and only when listFiles returns
     * non-null; reading it before then throws.
     */
    lateinit var stackTraceFiles: Array<File>

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val packageInfo = packageManager.getPackageInfo(packageName, 0)
        val versionName = packageInfo.versionName ?: ""
        val versionCode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            packageInfo.longVersionCode
        } else {
            @Suppress("DEPRECATION") packageInfo.versionCode.toLong()
        }

        // listFiles gives no guaranteed order, so reports appear in whatever order the file system
        // returns them.
        val stackTraces = File(filesDir, "stacktrace").also { it.mkdirs() }.listFiles()
            ?.also { stackTraceFiles = it }
            ?.map {
                StackTrace(
                    versionName = versionName,
                    versionCode = versionCode,
                    stackTrace = it.readText(),
                    timestamp = it.lastModified()
                )
            }
            ?.takeIf { it.isNotEmpty() } ?: run {
            // The return keeps an empty or unreadable report set from ever inflating the layout.
            finish()
            return
        }

        setContentView(R.layout.activity_stack_trace)

        // Reports are joined with ", ". The displayed text is cut to its first 50000 characters,
        // while the copied text is not shortened.
        findViewById<TextView>(R.id.text_stack_trace).text = stackTraces
            .joinToString { it.stackTrace }
            .take(50_000)
        // Deletes the reports, then starts MainActivity in a fresh task.
        findViewById<Button>(R.id.btn_restart).setOnClickListener(PopupMenuClickListener(1, this))

        // Each report becomes its fenced copyable block, so the clipboard holds version, device
        // and time details, not just the raw traces.
        val copyStackTrace = {
            val stackTraceText = stackTraces.joinToString {
                it.copyableContent
            }
            val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText("stacktrace", stackTraceText)
            clipboard.setPrimaryClip(clip)
            Toast.makeText(this, "Copied to clipboard", Toast.LENGTH_SHORT).show()
        }
        findViewById<Button>(R.id.btn_copy).setOnClickListener(PopupMenuClickListener(2, copyStackTrace))

        // The issue page is opened and the reports are copied at the same time, so they can be
        // pasted straight into the new issue.
        findViewById<Button>(R.id.btn_report).setOnClickListener {
            startActivity(
                Intent(Intent.ACTION_VIEW)
                    .setData(Uri.parse("https://tracker.example/issues/new"))
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
            )
            copyStackTrace()
        }
    }
}

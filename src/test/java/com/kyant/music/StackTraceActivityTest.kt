/*
 * Tests the crash-report flow. ExceptionHandler writes an uncaught exception's trace into
 * files/stacktrace and starts StackTraceActivity. While a report file exists, the app's onCreate
 * opens that screen instead of installing the handler. The screen shows, copies and reports the
 * trace, and on restart it deletes the reports. Tests share the stacktrace folder and the JVM's
 * default handler, so each one writes its own report or resets the default handler before calling
 * app code.
 */
package com.kyant.music

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.widget.Button
import android.widget.TextView
import java.io.File
import java.security.Permission
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class StackTraceActivityTest {
    private val app = RuntimeEnvironment.getApplication() as JadeToneApp
    /**
     * A getter, so it follows filesDir each time it is read.
     */
    private val stackTraceDir get() = File(app.filesDir, "stacktrace")

    /**
     * Creates the folder if needed; the fixed name 1.txt means each call overwrites the previous
     * report.
     */
    private fun saveReport(text: String) = File(stackTraceDir.also { it.mkdirs() }, "1.txt").writeText(text)

    @Test
    fun uncaughtExceptionSavesItsTraceAndOpensTheReportScreen() {
        // The handler is built once per process, for the first app: this run's earlier tests made
        // other ones. It ends the process, which this test refuses.
        ExceptionHandler::class.java.getDeclaredField("handler").apply { isAccessible = true }.set(null, null)
        ExceptionHandler.init(app)
        val handler = Thread.getDefaultUncaughtExceptionHandler()!!
        // checkExit throws, so the handler's process exit stops at a SecurityException instead of
        // ending the test JVM; checkPermission allows everything else, so the manager can be set
        // back to null in finally.
        System.setSecurityManager(object : SecurityManager() {
            override fun checkExit(status: Int) = throw SecurityException("exit $status")
            override fun checkPermission(perm: Permission) {}
        })
        try {
            // The exception from the blocked exit is swallowed, and finally removes the manager
            // whether or not one was thrown.
            handler.uncaughtException(Thread.currentThread(), IllegalStateException("boom"))
        } catch (_: SecurityException) {
        } finally {
            System.setSecurityManager(null)
        }

        val files = stackTraceDir.listFiles()!!
        assertEquals(1, files.size)
        // Only the opening line is checked, so the trace's frames may vary.
        assertTrue(files[0].readText().startsWith("java.lang.IllegalStateException: boom"))
        assertEquals(StackTraceActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun pendingReportOpensTheReportScreenInsteadOfInstallingTheHandler() {
        saveReport("java.lang.Error: earlier crash")
        // Cleared first, so the null check below shows that onCreate installed nothing.
        Thread.setDefaultUncaughtExceptionHandler(null)

        // Called again by hand after the report exists, because Robolectric already ran onCreate
        // when it built the application.
        app.onCreate()

        assertEquals(StackTraceActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertNull(Thread.getDefaultUncaughtExceptionHandler())
    }

    @Test
    fun reportScreenShowsAndCopiesTheTrace() {
        saveReport("java.lang.Error: earlier crash")
        val activity = Robolectric.buildActivity(StackTraceActivity::class.java).setup().get()

        assertEquals("java.lang.Error: earlier crash", activity.findViewById<TextView>(R.id.text_stack_trace).text.toString())
        activity.findViewById<Button>(R.id.btn_copy).performClick()
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // contains rather than equals, so the clip may add text around the trace.
        assertTrue(clipboard.primaryClip!!.getItemAt(0).text.contains("java.lang.Error: earlier crash"))
        assertEquals("Copied to clipboard", ShadowToast.getTextOfLatestToast())

        activity.findViewById<Button>(R.id.btn_report).performClick()
        // Only the action is checked: the report button opens some VIEW intent.
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).nextStartedActivity.action)
    }

    @Test
    fun restartDeletesTheReportsSoTheNextStartInstallsTheHandler() {
        saveReport("java.lang.Error: earlier crash")
        val activity = Robolectric.buildActivity(StackTraceActivity::class.java).setup().get()

        activity.findViewById<Button>(R.id.btn_restart).performClick()

        assertTrue(stackTraceDir.listFiles()!!.isEmpty())
        assertTrue(activity.isFinishing)
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        // Cleared again, so the non-null check shows that this onCreate, with the folder now
        // empty, installed a handler.
        Thread.setDefaultUncaughtExceptionHandler(null)
        app.onCreate()
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() != null)
    }

    @Test
    fun reportScreenWithoutReportsCloses() {
        // With no report file, the screen finishes during setup.
        assertTrue(Robolectric.buildActivity(StackTraceActivity::class.java).setup().get().isFinishing)
    }
}

/*
 * Starts the app the way a launcher would, by resolving the package's launch intent to its
 * activity class. It then saves the drawn window as target/main-screen.png and checks the home
 * screen, the media controller and how the bottom bar responds to insets. Other tests share
 * bindSession, which must run before an activity is built so the activity's media browser can
 * connect to the session service.
 */
package com.kyant.music

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Insets
import android.service.media.MediaBrowserService
import android.os.Looper
import android.view.View
import android.view.WindowInsets
import com.kyant.music.session.MediaLibraryService
import com.kyant.music.ui.home.HomeFragment
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The README's start command: starts the app as the launcher would and saves a picture of its
 * window to target/main-screen.png.
 */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun opensOnTheMainScreen() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is JadeToneApp)
        bindSession(app)
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val activityClass = Class.forName(launch.component!!.className) as Class<Activity>
        // The cast to MainActivity fails the test if the manifest's launcher is another activity.
        val activity = Robolectric.buildActivity(activityClass, launch).setup().get() as MainActivity
        shadowOf(Looper.getMainLooper()).idle()

        val window = activity.window.decorView
        // The window size comes from the layout done by setup and idle; ARGB_8888 keeps full
        // colour for the PNG.
        val picture = Bitmap.createBitmap(window.width, window.height, Bitmap.Config.ARGB_8888)
        window.draw(Canvas(picture))
        // A relative path, resolved against the JVM's working directory.
        val file = File("target/main-screen.png").absoluteFile
        // PNG is lossless, so the quality of 100 has no effect.
        file.outputStream().use { picture.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Main screen: $file")

        // Non-null only once the media browser has connected to the service that bindSession
        // supplied.
        assertTrue(activity.mediaController != null)
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.fragment_container) is HomeFragment)
        assertTrue(activity.findViewById<View>(R.id.btn_scan).isShown)
        assertTrue(activity.findViewById<View>(R.id.bottom_nav_bar).run { isShown && height > 0 })

        // Above a 48 px navigation bar, the bottom bar is lifted by its height.
        window.dispatchApplyWindowInsets(
            WindowInsets.Builder().setInsets(WindowInsets.Type.systemBars(), Insets.of(0, 0, 0, 48)).build()
        )
        // Insets alone cause no new layout, so a layout pass is requested and the looper run
        // before measuring.
        window.requestLayout()
        shadowOf(Looper.getMainLooper()).idle()
        // For example, a 1000 px container puts the bar's bottom at 952.
        assertEquals(activity.findViewById<View>(R.id.main_container).height - 48, activity.findViewById<View>(R.id.bottom_nav_bar).bottom)
    }
}

/**
 * Robolectric binds no service on its own: this hands MainActivity's media browser the binder of
 * the session service, as the system would.
 */
fun bindSession(app: android.app.Application) {
    // create() runs onCreate, so the service's session exists before onBind is asked for a binder.
    val service = Robolectric.buildService(MediaLibraryService::class.java).create().get()
    // Any later bindService for this component receives this binder.
    shadowOf(app).setComponentNameAndServiceForBindService(
        ComponentName(app, MediaLibraryService::class.java),
        service.onBind(Intent(MediaBrowserService.SERVICE_INTERFACE))
    )
}

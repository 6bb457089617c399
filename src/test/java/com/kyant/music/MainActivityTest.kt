/*
 * Drives MainActivity under Robolectric against the fake MediaStore, checking the tabs, the
 * permission request, the scan, the song list and its menu, the library categories, search and
 * VIEW intents. setUp binds the session service and points the fake provider at two songs copied
 * from test resources. Each test then calls start before touching views, and tests that need songs
 * call scan first. Helpers read the fragment in the container, the texts of a RecyclerView's
 * laid-out rows and the global player's queue ids. idle and waitFor run the main looper, so posted
 * work and background scans finish before the asserts.
 */
package com.kyant.music

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.kyant.audiox.player.globalPlayer
import com.kyant.medialib.library.MediaLibrary
import com.kyant.medialib.library.MediaLibraryScanner
import com.kyant.medialib.library.TestMediaProvider
import com.kyant.music.ui.home.HomeFragment
import com.kyant.music.ui.library.artists.ArtistsFragment
import com.kyant.music.ui.library.categories.LibraryCategoriesFragment
import com.kyant.music.ui.library.songs.SongsFragment
import com.kyant.music.ui.search.SearchFragment
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var controller: ActivityController<MainActivity>
    /**
     * Valid only after start has built the controller; reading it earlier throws because
     * controller is lateinit.
     */
    private val activity get() = controller.get()

    @Before
    fun setUp() {
        // Must come before start, so the activity's media browser finds the session service when
        // it is set up.
        bindSession(app)
        // The device's MediaStore holds two tagged songs: content://media/external/audio/media/1 and 2,
        // read afresh whatever songs other tests left under these ids.
        MediaLibraryScanner.lastUpdatedTime = 0L
        // mkdirs does nothing when an earlier test already made the folder.
        val music = app.filesDir.resolve("Music").also { it.mkdirs() }
        Robolectric.setupContentProvider(TestMediaProvider::class.java, "media")
        // Copies a.flac and b.m4a out of the test resources each time, giving them ids 1 and 2 in
        // the fake's cursor; the !! fails at once if a resource is missing.
        TestMediaProvider.mediaStoreFiles = listOf("a.flac", "b.m4a").map { name ->
            music.resolve(name).also { file -> javaClass.getResourceAsStream("/media/$name")!!.use { file.writeBytes(it.readBytes()) } }
        }
    }

    /**
     * Advances the paused main looper by 300 ms of fake time, running whatever is posted or
     * delayed within that window.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))

    /**
     * Polls for up to 30 s of wall time, sleeping 10 ms and running the looper each round, so
     * background threads can post results back to the main thread; the final assert fails if the
     * condition still does not hold.
     */
    private fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 30_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10)
            idle()
        }
        assertTrue(condition())
    }

    private fun start(intent: Intent? = null) {
        // setup() takes the activity through create, start, resume and visible; a given intent
        // becomes its launch intent.
        controller = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        idle()
    }

    private fun click(id: Int) {
        activity.findViewById<View>(id).performClick()
        idle()
    }

    /**
     * The fragment currently in the main container, or null before any is added.
     */
    private val shown get() = activity.supportFragmentManager.findFragmentById(R.id.fragment_container)

    /**
     * Reads only the rows the RecyclerView has laid out as children, in screen order, so a long
     * list yields just the visible rows.
     */
    private fun texts(list: Int, text: Int) = activity.findViewById<RecyclerView>(list).let { rv ->
        (0 until rv.childCount).map { rv.getChildAt(it).findViewById<TextView>(text).text.toString() }
    }

    /** Home's scan button: disabled while the scan runs off the main thread. */
    private fun scan() {
        // Even after click's idle the button must still be disabled, because the scan runs off the
        // main thread; waitFor then waits for it to be enabled again.
        click(R.id.btn_scan)
        val button = activity.findViewById<View>(R.id.btn_scan)
        assertFalse(button.isEnabled)
        waitFor { button.isEnabled }
    }

    /**
     * Media ids of the songs in the process-wide player's queue, in queue order.
     */
    private val queue get() = globalPlayer.queue.selectedPlayables.value.map { it.id }

    @Test
    fun tabsShowTheirScreens() {
        start()
        // Keeps the first Home instance, so the next step can check that tapping the Home tab
        // again keeps it rather than making a new one.
        val home = shown as HomeFragment
        click(R.id.nav_bar_item__home)
        assertSame(home, shown)
        click(R.id.btn_settings)
        // Settings opens as a separate activity, which the shadow records instead of starting.
        assertEquals(SettingsActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        // Each tab swaps the container's fragment; the loop ends on Home to check that returning
        // to it works after the other tabs.
        for ((tab, screen) in listOf(
            R.id.nav_bar_item__songs to SongsFragment::class.java,
            R.id.nav_bar_item__library to LibraryCategoriesFragment::class.java,
            R.id.nav_bar_item__search to SearchFragment::class.java,
            R.id.nav_bar_item__home to HomeFragment::class.java,
        )) {
            click(tab)
            assertEquals(screen, shown!!.javaClass)
        }
    }

    @Test
    fun grantedPermissionScansTheLibrary() {
        start()
        // start() triggered the permission request at launch; the shadow keeps the last one.
        val request = shadowOf(activity).lastRequestedPermission
        // READ_MEDIA_AUDIO must be the only permission asked for.
        assertEquals(listOf(Manifest.permission.READ_MEDIA_AUDIO), request.requestedPermissions.toList())
        // Robolectric gives no answer on its own, so the test hands the grant straight to the
        // activity.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        // Only the start of the toast is checked, so any wording after the count may vary.
        waitFor { ShadowToast.getTextOfLatestToast()?.startsWith("Scanned 2 songs") == true }
    }

    @Test
    fun songsPlayFromTheTappedOneAndQueueFromTheirMenu() {
        start()
        scan()
        click(R.id.nav_bar_item__songs)
        val songs = MediaLibrary.songsFlow.value
        // Sorted because the flow's order is not fixed here; the next line checks that the list
        // shows that same order.
        assertEquals(listOf("Flac Song", "M4a Song"), songs.map { it.title }.sorted())
        assertEquals(songs.map { it.title }, texts(R.id.rv_songs, R.id.tv_song_title))

        val rows = activity.findViewById<RecyclerView>(R.id.rv_songs)
        // Tapping the second row queues the whole list in shown order and starts at index 1.
        rows.getChildAt(1).performClick()
        assertEquals(songs.map { it.mediaId }, queue)
        assertEquals(1, globalPlayer.queue.currentPlayableIndex.value)

        // Opens the first row's options popup and clicks the one view whose text matches item;
        // single() fails if the menu has none or several.
        fun menu(item: String) {
            rows.getChildAt(0).findViewById<View>(R.id.song_options).performClick()
            val items = ArrayList<View>()
            shadowOf(app).latestPopupWindow.contentView.findViewsWithText(items, item, View.FIND_VIEWS_WITH_TEXT)
            items.single().performClick()
            idle()
        }
        menu("Play next")
        // Play next puts song 0 after the current index 1, so [0,1] becomes [0,1,0].
        assertEquals(listOf(0, 1, 0).map { songs[it].mediaId }, queue)
        menu("Add to queue")
        // Add to queue appends at the end, so [0,1,0] becomes [0,1,0,0].
        assertEquals(listOf(0, 1, 0, 0).map { songs[it].mediaId }, queue)
    }

    @Test
    fun libraryOpensArtistsWithTheirArtists() {
        start()
        scan()
        click(R.id.nav_bar_item__library)
        assertEquals(
            listOf("Songs", "Albums", "Artists", "Genres", "Years", "Folders", "Playlists"),
            texts(R.id.rv_library_categories, R.id.tv_library_category)
        )
        // Index 2 is Artists in the order asserted just above.
        activity.findViewById<RecyclerView>(R.id.rv_library_categories).getChildAt(2).performClick()
        idle()
        assertTrue(shown is ArtistsFragment)
        assertEquals(listOf("Artist A", "Artist B"), texts(R.id.rv_artists, R.id.tv_artist_title))
        // Each of the two artists holds one of the two scanned songs.
        assertEquals(listOf("1 songs", "1 songs"), texts(R.id.rv_artists, R.id.tv_artist_subtitle))
    }

    @Test
    fun searchFindsSongsByAWordOfTheirTitle() {
        start()
        scan()
        click(R.id.nav_bar_item__search)
        // Sets the query text and runs the looper so the results list rebinds before it is read.
        fun search(query: String): List<String> {
            activity.findViewById<EditText>(R.id.et_search_query).setText(query)
            idle()
            return texts(R.id.rv_search, R.id.tv_song_title)
        }
        assertEquals(listOf("Flac Song"), search("flac"))
        // An empty query shows no results, not every song.
        assertEquals(emptyList<String>(), search(""))
        assertEquals(emptyList<String>(), search("nothing"))
    }

    @Test
    fun viewIntentPlaysTheFile() {
        // Launches with a VIEW intent for MediaStore id 1, which the fake maps to a.flac; the song
        // plays as externalSong, and the queue holds only it.
        start(Intent(Intent.ACTION_VIEW, Uri.parse("content://media/external/audio/media/1")))
        assertEquals("Flac Song", MediaLibrary.externalSong!!.title)
        assertEquals(listOf(MediaLibrary.externalSong!!.mediaId), queue)

        // newIntent delivers a second VIEW to the running activity; the queue is replaced, not
        // added to.
        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("content://media/external/audio/media/2")))
        assertEquals("M4a Song", MediaLibrary.externalSong!!.title)
        assertEquals(listOf(MediaLibrary.externalSong!!.mediaId), queue)
    }
}

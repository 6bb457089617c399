/*
 * Exercises MediaLibraryService through the media client APIs. A MediaBrowserCompat browses and
 * searches its tree, and a MediaControllerCompat drives the shared global player. The tests check
 * that the session's metadata, queue, playback state and notification follow. Before each test the
 * library is filled by MediaLibraryTest's own setup and scan, the service is created and bound by
 * hand, and a controller is built over a proxy binder because Robolectric's session layer drops
 * controller calls. Helpers read a node's children by subscribing and idling the looper, and read
 * session fields that Robolectric does not pass to controllers by reflection.
 */
package com.kyant.music.session

import android.app.Notification
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Intent
import android.media.session.ISessionController
import android.media.session.MediaSession
import android.os.Bundle
import android.os.Looper
import android.os.Process
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.media.MediaBrowserServiceCompat
import com.kyant.audiox.player.Playable
import com.kyant.audiox.player.RepeatMode
import com.kyant.audiox.player.ShuffleMode
import com.kyant.audiox.player.globalPlayer
import com.kyant.audiox.session.CustomActions
import com.kyant.audiox.session.MediaNotificationManager
import com.kyant.audiox.session.PlayerCommand
import com.kyant.medialib.library.MediaLibrary
import com.kyant.medialib.library.MediaLibraryTest
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class MediaLibraryServiceTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each read sees the current process-wide player.
     */
    private val player get() = globalPlayer
    private lateinit var service: MediaLibraryService
    private lateinit var browser: MediaBrowserCompat
    private lateinit var controls: MediaControllerCompat.TransportControls
    private lateinit var controller: MediaControllerCompat

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Looks up a scanned song by title; single() fails if no song or several share it.
     */
    private fun song(title: String) = MediaLibrary.songsFlow.value.single { it.title == title }

    @Before
    fun connect() {
        // Reuses MediaLibraryTest's fixture and scan, which by the asserts below gives three
        // songs.
        MediaLibraryTest().run { setUpMedia(); scan() }
        service = Robolectric.buildService(MediaLibraryService::class.java).create().get()
        val component = ComponentName(app, MediaLibraryService::class.java)
        // Any bind to this component, such as the browser's below, gets this service's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(component, service.onBind(Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)))
        // connect is asynchronous; the idle below lets it finish.
        browser = MediaBrowserCompat(app, component, MediaBrowserCompat.ConnectionCallback(), null).apply { connect() }
        idle()
        // The !! fails the test if the service made no session.
        controller = controllerOf(service.mediaSession!!)
        controls = controller.transportControls
    }

    // Robolectric's session service drops what a controller sends; as the system's does, this one
    // hands each call to the session with the caller's pid and uid (three calls go by other names).
    private fun controllerOf(session: MediaSessionCompat): MediaControllerCompat {
        // The framework session's callback stub, the object that receives controller calls.
        val stub = ReflectionHelpers.getField<Any>(session.mediaSession, "mCbStub")
        // ISessionController methods whose stub handler is not simply "on" plus the capitalized
        // name.
        val names = mapOf("skipToQueueItem" to "onSkipToTrack", "sendCustomAction" to "onCustomAction", "sendCommand" to "onCommand")
        val binder = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ISessionController::class.java)) { _, method, args ->
            val name = names[method.name] ?: ("on" + method.name.replaceFirstChar { it.uppercase() })
            // Methods the proxy gets from other interfaces, such as Object's, are forwarded
            // unchanged; session calls pass the first argument, then this process's pid and uid,
            // then the remaining arguments, and single() requires exactly one stub method with the
            // mapped name.
            if (method.declaringClass != ISessionController::class.java) method.invoke(stub, *args.orEmpty())
            else stub.javaClass.methods.single { it.name == name }
                .invoke(stub, args[0], Process.myPid(), Process.myUid(), *args.drop(1).toTypedArray())
        } as ISessionController
        // The token uses the proxy as its binder and keeps the session's own extra binder
        // alongside it.
        val token = MediaSessionCompat.Token.fromToken(MediaSession.Token(Process.myUid(), binder), session.sessionToken.extraBinder)
        return MediaControllerCompat(app, token)
    }

    /**
     * Subscribe delivers children on the main looper, so idle must run before they are read;
     * unsubscribing afterwards lets the next call for the same id subscribe afresh, and items!!
     * fails if no children arrived.
     */
    private fun children(parentId: String): List<MediaBrowserCompat.MediaItem> {
        var items: List<MediaBrowserCompat.MediaItem>? = null
        browser.subscribe(parentId, object : MediaBrowserCompat.SubscriptionCallback() {
            override fun onChildrenLoaded(parentId: String, children: List<MediaBrowserCompat.MediaItem>) {
                items = children
            }
        })
        idle()
        browser.unsubscribe(parentId)
        return items!!
    }

    private fun titles(parentId: String) = children(parentId).map { it.description.title.toString() }

    /**
     * Returns the media id of the one child with this title, so a test can browse into it.
     */
    private fun child(parentId: String, title: String) = children(parentId).single { it.description.title.toString() == title }.mediaId!!

    // The session's metadata and queue, which Robolectric does not hand on to controllers.
    private fun <T> session(field: String) = ReflectionHelpers.getField<T>(ReflectionHelpers.getField(service.mediaSession, "mImpl"), field)
    private val metadata get() = session<MediaMetadataCompat?>("mMetadata")
    /**
     * Pairs of queue id and media id, in the same shape as playerIds so the two can be compared
     * directly.
     */
    private val queueIds get() = session<List<MediaSessionCompat.QueueItem>>("mQueue").map { it.queueId to it.description.mediaId }
    /**
     * The player's queue as (index, id) pairs; equality with queueIds means the session uses each
     * position as its queue id.
     */
    private val playerIds get() = player.queue.selectedPlayables.value.mapIndexed { index, playable -> index.toLong() to playable.id }

    private val notification: Notification?
        get() = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(MediaNotificationManager.NOTIFICATION_ID)

    @Test
    fun browsesEachNode() {
        // Gives the two songs different discs, so the album order below depends on disc before
        // track.
        for ((title, disc) in listOf("Flac Song" to "1", "M4a Song" to "2")) {
            val song = song(title)
            // baseSongs is edited in place; the idle after the loop lets posted work run before
            // browsing.
            MediaLibrary.baseSongs[MediaLibrary.baseSongs.indexOf(song)] =
                song.copy(tags = song.metadata.properties + ("DISCNUMBER" to listOf(disc)))
        }
        idle()

        assertTrue(browser.isConnected)
        assertEquals(service.mediaSession!!.sessionToken, browser.sessionToken)
        // The root's children come in this fixed order, each with the root/ prefix.
        assertEquals(listOf("recent", "songs", "albums", "artists", "genres", "folders", "playlists").map { "root/$it" },
            children("root").map { it.mediaId })
        // Sorted, because the order of this node is not checked here.
        assertEquals(listOf("Flac Song", "M4a Song", "c.ogg"), titles("root/songs").sorted())
        assertTrue(children("root/songs").all { it.isPlayable })
        // <unknown> gathers the songs without an album and is listed before Album X.
        assertEquals(listOf("<unknown>", "Album X"), titles("root/albums"))
        // Disc 1 track 2 comes before disc 2 track 1.
        assertEquals(listOf("Flac Song", "M4a Song"), titles(child("root/albums", "Album X")))
        assertEquals(listOf("Flac Song"), titles(child("root/artists", "Artist A")))
        assertEquals(listOf("M4a Song"), titles(child("root/genres", "Jazz")))
        assertEquals(listOf("c.ogg"), titles(child("root/genres", "<unknown>")))
        // Only the total across folder nodes, 3, is checked, however the songs are split among
        // folders.
        assertEquals(3, children("root/folders").sumOf { children(it.mediaId!!).size })
        assertEquals(emptyList<String>(), titles("root/playlists"))

        var found: List<String>? = null
        // The callback fires on the main looper, so found stays null until idle runs.
        browser.search("jazz", null, object : MediaBrowserCompat.SearchCallback() {
            override fun onSearchResult(query: String, extras: Bundle?, items: List<MediaBrowserCompat.MediaItem>) {
                found = items.map { it.description.title.toString() }
            }
        })
        idle()
        // M4a Song's genre is Jazz, so the search matches it on that.
        assertEquals(listOf("M4a Song"), found)
    }

    @Test
    fun controllerDrivesThePlayerAndTheSessionFollows() {
        val album = child("root/albums", "Album X")
        // A media id of the album node, a slash, then the song id plays the album starting from
        // that song.
        controls.playFromMediaId("$album/${song("Flac Song").mediaId}", null)
        idle()
        // The whole album is queued in album order, with the chosen song's index, 1, current.
        assertEquals(listOf("M4a Song", "Flac Song").map { song(it).mediaId }, player.queue.selectedPlayables.value.map { it.id })
        assertEquals(1, player.queue.currentPlayableIndex.value)
        assertTrue(player.isPlaying)
        assertEquals("Flac Song", metadata!!.getString(MediaMetadataCompat.METADATA_KEY_TITLE))
        assertEquals(PlaybackStateCompat.STATE_PLAYING, controller.playbackState.state)
        // The active queue item id equals the player's index, 1.
        assertEquals(1L, controller.playbackState.activeQueueItemId)
        assertEquals(playerIds, queueIds)
        assertEquals("Flac Song", notification!!.extras.getCharSequence(Notification.EXTRA_TITLE))
        // actions[1] is the play/pause button, whose title follows the player's state.
        assertEquals("Pause", notification!!.actions[1].title)

        controls.pause()
        idle()
        assertFalse(player.isPlaying)
        assertEquals(PlaybackStateCompat.STATE_PAUSED, controller.playbackState.state)
        assertEquals("Play", notification!!.actions[1].title)

        // skipToPrevious from index 1 moves to M4a Song at 0, and seekTo then sets 5000 ms on it.
        controls.skipToPrevious()
        controls.seekTo(5000)
        idle()
        assertEquals("M4a Song", metadata!!.getString(MediaMetadataCompat.METADATA_KEY_TITLE))
        assertEquals(5000, player.player.currentPositionMs)
        // The position drops to 0, so BACK at 5 s restarts the current song.
        controls.sendCustomAction(PlayerCommand.BACK, null)
        idle()
        assertEquals(0, player.player.currentPositionMs)

        controls.setRepeatMode(PlaybackStateCompat.REPEAT_MODE_ALL)
        controls.setShuffleMode(PlaybackStateCompat.SHUFFLE_MODE_ALL)
        // skipToQueueItem moves to index 1, and skipToNext from there ends at index 0.
        controls.skipToQueueItem(1)
        controls.skipToNext()
        idle()
        assertEquals(RepeatMode.All, player.repeatMode)
        assertEquals(ShuffleMode.All, player.shuffleMode)
        assertEquals(0, player.queue.currentPlayableIndex.value)
        assertEquals(PlaybackStateCompat.REPEAT_MODE_ALL, controller.repeatMode)
        assertEquals(PlaybackStateCompat.SHUFFLE_MODE_ALL, controller.shuffleMode)

        // Shuffled, the chosen song leads the player's order, and the session's queue ids follow it.
        controls.playFromMediaId("$album/${song("Flac Song").mediaId}", null)
        idle()
        assertEquals(listOf("Flac Song", "M4a Song").map { song(it).mediaId }, player.queue.selectedPlayables.value.map { it.id })
        assertEquals(playerIds, queueIds)

        // The shown repeat button switches to its next mode.
        val repeat = controller.playbackState.customActions.single { it.action == CustomActions.REPEAT_MODE }
        controls.sendCustomAction(repeat, repeat.extras)
        idle()
        assertEquals(RepeatMode.One, player.repeatMode)
        // The button's label now names the new mode.
        assertEquals("Repeat one", controller.playbackState.customActions.single { it.action == CustomActions.REPEAT_MODE }.name)

        // A queue that the app sets on the player shows in the session too.
        player.setQueue(0, "Songs", listOf(song("M4a Song").run { Playable(source.uri, mediaId) }))
        idle()
        assertEquals(playerIds, queueIds)

        // stop clears the playback state to NONE and removes the notification.
        controls.stop()
        idle()
        assertEquals(PlaybackStateCompat.STATE_NONE, controller.playbackState.state)
        assertNull(notification)
    }

    @Test
    fun searchPlaysMatchesWhileUnknownIdsAndEmptyResultsChangeNothing() {
        // Only its title holds the word.
        controls.playFromSearch("flac", null)
        idle()
        // Only Flac Song matches, so it is the only song queued.
        assertEquals(listOf(song("Flac Song").mediaId), player.queue.selectedPlayables.value.map { it.id })
        assertTrue(player.isPlaying)

        // Kept so the identity check below shows the failed requests leave the very same list in
        // place.
        val queue = player.queue.selectedPlayables.value
        // A search with no match, an id with no song and an album path with unknown ids must
        // neither touch the queue nor stop playback.
        controls.playFromSearch("zzz", null)
        controls.playFromMediaId("song:0", null)
        controls.playFromMediaId("root/albums/album:0/song:0", null)
        idle()
        assertSame(queue, player.queue.selectedPlayables.value)
        assertTrue(player.isPlaying)
    }
}

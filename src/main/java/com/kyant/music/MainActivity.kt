/*
 * Binds a MediaBrowser to MediaLibraryService, connecting it in onStart and disconnecting it in
 * onDestroy, and tracks progress in connectionState, which MainActivityConnectionCallback updates
 * when a connect succeeds, fails or is suspended. A VIEW intent's data URI is turned into a Song,
 * stored as MediaLibrary.externalSong and queued on globalPlayer. When the audio-read permission
 * is missing, onCreate requests it and hands the result to PermissionResultCallback. It also gives
 * each bottom bar button a NavBarItemClickListener that swaps the shown fragment.
 */
package com.kyant.music

import android.Manifest
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.media.AudioManager
import android.media.browse.MediaBrowser
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import androidx.fragment.app.FragmentActivity
import com.kyant.audiox.player.Playable
import com.kyant.audiox.player.globalPlayer
import com.kyant.jade.utils.UiParams
import com.kyant.medialib.data.track.FileProperties
import com.kyant.medialib.data.track.FileSource
import com.kyant.medialib.data.track.Song
import com.kyant.medialib.library.MediaLibrary
import com.kyant.medialib.library.MetadataProvider
import com.kyant.music.session.MediaLibraryService
import com.kyant.music.ui.home.HomeFragment
import com.kyant.music.ui.library.categories.LibraryCategoriesFragment
import com.kyant.music.ui.library.songs.SongsFragment
import com.kyant.music.ui.main.BottomNavBarLayout
import com.kyant.music.ui.search.SearchFragment

// Connection states of the activity's media browser
internal object ConnectionState {
    const val DISCONNECTING = 0
    const val DISCONNECTED = 1
    const val CONNECTING = 2
    const val CONNECTED = 3
    const val SUSPENDED = 4
}

class MainActivity : FragmentActivity() {
    /**
     * Created with the activity, so it already exists when onCreate passes it to the MediaBrowser.
     */
    val connectionCallbacks = MainActivityConnectionCallback(this)
    var mediaBrowser: MediaBrowser? = null
    /**
     * Starts as DISCONNECTED so the first onStart connects. onStart connects only from this state,
     * so a browser that is CONNECTING, CONNECTED or SUSPENDED is not connected again.
     */
    var connectionState = ConnectionState.DISCONNECTED

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WindowCompat.setDecorFitsSystemWindows(window, false)
        mediaBrowser = MediaBrowser(
            /* context = */ this,
            /* serviceComponent = */ ComponentName(this, MediaLibraryService::class.java),
            /* callback = */ connectionCallbacks,
            /* rootHints = */ null
        )
        // A VIEW intent is handled here on a cold launch and in onNewIntent afterwards.
        tryPlayFromIntent(intent)
        UiParams.update(this, window)

        setContentView(R.layout.activity_main)

        // On API 33 (Tiramisu) and later, audio access is requested with READ_MEDIA_AUDIO; older
        // versions request READ_EXTERNAL_STORAGE instead.
        val permission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Manifest.permission.READ_MEDIA_AUDIO
        } else {
            Manifest.permission.READ_EXTERNAL_STORAGE
        }
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            // Registration happens inside onCreate, before the activity is started, as the
            // Activity Result API requires. Because it is registered only when the permission is
            // not yet granted, the library scan in PermissionResultCallback runs only after a new
            // grant.
            val permissionRequester = registerForActivityResult(
                ActivityResultContracts.RequestPermission(),
                PermissionResultCallback(this@MainActivity)
            )
            permissionRequester.launch(permission)
        }

        // Each bottom bar button shows its fragment
        findViewById<BottomNavBarLayout>(R.id.bottom_nav_bar).run {
            mapOf(
                R.id.nav_bar_item__home to HomeFragment::class.java,
                R.id.nav_bar_item__songs to SongsFragment::class.java,
                R.id.nav_bar_item__library to LibraryCategoriesFragment::class.java,
                R.id.nav_bar_item__search to SearchFragment::class.java,
            ).forEach { (buttonId, fragmentClass) ->
                findViewById<View>(buttonId).setOnClickListener(
                    NavBarItemClickListener(this@MainActivity, fragmentClass)
                )
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        connectionState = ConnectionState.DISCONNECTING
        // The browser is nulled after disconnecting, so later mediaBrowser?. calls, for example in
        // onStart or the connection callback, do nothing.
        mediaBrowser?.disconnect()
        mediaBrowser = null
        connectionState = ConnectionState.DISCONNECTED
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Makes later reads of getIntent return this intent instead of the launch intent.
        setIntent(intent)
        tryPlayFromIntent(intent)
    }

    override fun onResume() {
        super.onResume()
        // While this activity is resumed, the hardware volume keys adjust the music stream.
        volumeControlStream = AudioManager.STREAM_MUSIC
    }

    override fun onStart() {
        super.onStart()
        if (connectionState == ConnectionState.DISCONNECTED) {
            connectionState = ConnectionState.CONNECTING
            mediaBrowser?.connect()
        }
    }

    fun tryPlayFromIntent(intent: Intent) {
        // Only an ACTION_VIEW intent with a non-null data URI starts playback; a normal launch
        // returns here without doing anything.
        if (intent.action != Intent.ACTION_VIEW) return
        intent.data?.let { uri ->
            val song = MetadataProvider.upgradeWithTagLib(
                Song(
                    FileSource(uri),
                    FileProperties(Uri.decode(uri.toString()), 0L, 0L, 0L)
                ),
                this
            )

            MediaLibrary.externalSong = song

            // The queue is given a single Playable built from the song's URI and mediaId.
            globalPlayer.setQueue(
                0,
                song.title,
                listOf(Playable(song.source.uri, song.mediaId))
            )
        }
    }
}

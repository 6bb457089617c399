/*
 * For each current playable collected from the global player, looks up its URI in the media
 * library and passes the result, even null, to updateSong.
 */
package com.kyant.music.ui.nowplaying

import androidx.lifecycle.LifecycleOwner
import com.kyant.audiox.player.globalPlayer
import com.kyant.medialib.library.MediaLibrary
import com.kyant.music.lifecycle.collectLatestWhenResumed

suspend fun NPContainer.observeCurrentSong() {
    globalPlayer.queue.currentPlayable.collectLatestWhenResumed((context as? LifecycleOwner)?.lifecycle) {
        MediaLibrary.getSong(it?.uri).let { song ->
            updateSong(song)
        }
    }
}

/*
 * Looks up the queue's current item by URI and hands that song to updateSong.
 */
package com.kyant.music.ui.nowplaying

import com.kyant.audiox.player.globalPlayer
import com.kyant.medialib.library.MediaLibrary

internal suspend fun NPContainer.loadCurrentSong() = updateSong(
    MediaLibrary.getSong(globalPlayer.queue.currentPlayable.value?.uri)
)

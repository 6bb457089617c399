package com.kyant.music.ui.nowplaying

import androidx.lifecycle.LifecycleOwner
import com.kyant.medialib.library.MediaLibrary

suspend inline fun NPContainer.observeCurrentSong() {
    // Lifecycle is null when the context is not a LifecycleOwner.
    globalPlayer.queue.currentPlayable.collectLatestWhenResumed((context as? LifecycleOwner)?.lifecycle) {
        MediaLibrary.getSong(it?.uri).let { song ->
            updateSong(song)
        }
    }
}

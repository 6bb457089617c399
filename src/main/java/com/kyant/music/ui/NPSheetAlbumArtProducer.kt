/*
 * Loads the given song's front cover on the IO dispatcher into the produced state, but only while
 * the sheet isn't collapsed; when it is collapsed the current value is kept.
 */
package com.kyant.music.ui

import androidx.compose.runtime.ProduceStateScope
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import com.kyant.music.data.song.Song
import com.kyant.music.storage.MusicStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun ProduceStateScope<ImageBitmap?>.NPSheetAlbumArtProducer(state: NpSheetState, song: Song?) {
    if (!state.collapsed)
    {
        value = withContext(Dispatchers.IO)
        {
            // A null song or a null cover sets the value to null.
            song?.let { song ->
                MusicStore.instance.getFrontCover(song).let { bitmapOrNull ->
                    bitmapOrNull?.asImageBitmap()
                }
            }
        }
    }
}

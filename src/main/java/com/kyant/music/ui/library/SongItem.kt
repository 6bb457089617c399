/*
 * Renders one song row of a lazy list, using an immutable song list, a music player and the
 * library state. Tapping the row adds that song to the player by its id. The trailing icon button
 * hands the song to the library state instead.
 */
package com.kyant.music.ui.library

import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.PlaylistAdd
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.kyant.music.data.song.Song
import com.kyant.music.service.MusicPlayer
import com.kyant.ui.MediaItem
import com.kyant.ui.Text
import kotlinx.collections.immutable.ImmutableList

internal class SongItem(
    private val items: ImmutableList<Song>,
    private val player: MusicPlayer,
    private val state: LibraryState
) {
    @Composable
    fun LazyItemScope.Item(index: Int) {
        // The index must lie within items, or the list lookup throws.
        val item = items[index]
        // Keyed on player and item, so the click lambda is rebuilt only when either changes and
        // stays stable across recompositions.
        val onItemClick = remember(player, item) {
            { player.addById(item.id) }
        }
        MediaItem(
            onItemClick,
            {
                MediaCover(
                    data = item,
                    modifier = Modifier.size(60.dp)
                )
            },
            { Text(item.title) },
            subtitle = { Text(item.displayArtist) }
        ) {
            // This button selects the song; adding it to the player goes through onItemClick
            // above.
            IconButton(onClick = { state.selectSong(item) }) {
                // contentDescription is null, so screen readers get no label for this icon.
                Icon(
                    modifier = Modifier.size(24.dp),
                    imageVector = Icons.Rounded.PlaylistAdd,
                    contentDescription = null
                )
            }
        }
    }
}

/*
 * Draws one Text for an album, picked by id: 0 gives the name, any other id gives the album
 * artists joined with ", "; null names show "<unknown>".
 */
package com.kyant.music.ui.library

import androidx.compose.runtime.Composable
import com.kyant.music.data.Album
import com.kyant.ui.Text

internal class AlbumItemTextLambda(private val album: Album, private val id: Int) {
  @Composable
  public operator fun invoke() {
    when (id) {
      0 -> {
        Text(
          text = album.name ?: "<unknown>",
        )
      }
      else -> {
        Text(
          text = album.albumArtist.joinToString { it.name ?: "<unknown>" },
        )
      }
    }
  }
}

/*
 * A one-argument callable whose id picks the job: 0 adds one item per album to a LazyListScope, 1
 * makes an album key, 3 zeroes layer alpha while NpSheetState.expanded, and 4 returns a song's
 * mediaId; other ids give null.
 */
package com.kyant.music.ui.library

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.ui.graphics.GraphicsLayerScope
import com.kyant.music.data.Album
import com.kyant.music.data.song.Song
import com.kyant.music.storage.MusicStore
import com.kyant.music.ui.NpSheetState

internal class AlbumsListLambda(private val id: Int) : Function1<Any?, Any?> {
  @Suppress("UNCHECKED_CAST")
  public override operator fun invoke(arg: Any?): Any? = when (id) {
    0 -> {
      val scope = arg as LazyListScope
      val albums = MusicStore.instance.albums
      // Keys come from id 1, and content types come from id 2, which falls to the null branch, so
      // every item shares one content type.
      scope.items(
        albums.size,
        // the album key lambda never yields null
        AlbumsItemsKeyLambda(AlbumsListLambda(1), albums, 0) as (Int) -> Any,
        AlbumsItemsKeyLambda(AlbumsListLambda(2), albums, 1),
      ) { index ->
        val album = albums[index]
        AlbumItemTextLambda(album, 0)()
        AlbumItemTextLambda(album, 1)()
      }
      Unit
    }
    1 -> "album:${(arg as Album).hashCode()}"
    3 -> {
      val scope = arg as GraphicsLayerScope
      if (NpSheetState.expanded) {
        scope.alpha = 0.0f
      }
      Unit
    }
    4 -> (arg as Song).mediaId
    else -> null
  }
}

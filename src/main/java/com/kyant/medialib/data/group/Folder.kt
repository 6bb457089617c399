package com.kyant.medialib.data.group

import com.kyant.medialib.core.BrowsableMediaItem
import com.kyant.medialib.core.Song
import kotlinx.serialization.Serializable

/**
 * Sealed, so serialization can resolve every implementation, all kept in this package and module.
 */
@Serializable
sealed interface Folder {
    val mediaId: String

    val displayName: String

    val path: String

    val mediaItem: BrowsableMediaItem

    val songs: List<Song>
}

package com.kyant.medialib.data.group

import com.kyant.medialib.core.BrowsableMediaItem
import com.kyant.medialib.data.track.Song
import com.kyant.medialib.library.MediaLibrary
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

/**
 * The library's songs (as filtered for display) whose folder is [folder].
 */
fun getSongs(folder: Folder): List<Song> = MediaLibrary.songSequenceFlow.value.filter { it.folder == folder }.toList()

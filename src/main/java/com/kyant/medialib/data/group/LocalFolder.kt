/*
 * Wraps a folder Uri as a browsable, serializable media entry; its id, path and songs are
 * recomputed from the Uri on every read.
 */
package com.kyant.medialib.data.group

import android.net.Uri
import com.kyant.medialib.core.BrowsableMediaItem
import com.kyant.medialib.core.UriSerializer
import com.kyant.medialib.data.track.Song
import kotlinx.serialization.Serializable

/**
 * The default display name decodes the Uri and strips the shared-storage prefix, so
 * "/storage/emulated/0/Music" becomes "Music".
 */
@Serializable
class LocalFolder(
    @Serializable(UriSerializer::class)
    val uri: Uri,
    override val displayName: String = Uri.decode(uri.toString()).removePrefix("/storage/emulated/0/")
) : Folder {
    /**
     * Equal Uris give equal ids, since hashCode comes from the Uri alone.
     */
    override val mediaId: String
        get() = "folder:${hashCode()}"

    override val mediaItem: BrowsableMediaItem
        get() = BrowsableMediaItem(mediaId = mediaId, displayName)

    override val path: String
        get() = Uri.decode(uri.toString())

    override val songs: List<Song>
        get() = getSongs(this)

    /**
     * Only the Uri counts; displayName is ignored.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LocalFolder) return false

        if (uri != other.uri) return false

        return true
    }

    override fun hashCode(): Int {
        return uri.hashCode()
    }

    override fun toString(): String {
        return "LocalFolder(uri=$uri)"
    }
}

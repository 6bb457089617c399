/*
 * Song turns a track source, file properties, audio properties and tags into a library entry.
 * Constructor defaults work out the id, title, artists, album, genres and folder from the tags and
 * the path, and fall back to shared placeholder lists when tags are missing. mediaItem packs these
 * values for media browsing, and getAlbumArt reads embedded pictures through TagLib. Equality,
 * hashing and copy use only the four inputs, so the derived values are always recomputed from
 * them.
 */
package com.kyant.medialib.data.track

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.support.v4.media.MediaMetadataCompat
import androidx.media.utils.MediaConstants

import com.kyant.medialib.core.PlayableMediaItem
import com.kyant.medialib.data.group.Album
import com.kyant.medialib.data.group.Artist
import com.kyant.medialib.data.group.ExternalFolder
import com.kyant.medialib.data.group.Folder
import com.kyant.medialib.data.group.Genre
import com.kyant.medialib.data.group.LocalFolder
import com.kyant.medialib.thumbnails
import com.kyant.taglib.TagLib

import kotlinx.serialization.Serializable

/**
 * Defaults read earlier parameters, so order matters: hasArtist needs artists, displayArtist needs
 * hasArtist, and title needs metadata.
 */
@Serializable
class Song(
    val source: TrackSource,
    val fileProperties: FileProperties,
    val audioProperties: AudioProperties = AudioProperties.Empty,
    val metadata: AudioMetadata = AudioMetadata.Empty,
    val mediaId: String = "song:${fileProperties.path.hashCode()}",
    val title: String = metadata.trackTitle ?: fileProperties.path.substringAfterLast('/'),
    val isExplicit: Boolean = title.contains("explicit", true),
    val artists: List<Artist> = if (metadata.trackArtist.isNotEmpty()) {
        metadata.trackArtist.map { Artist(it) }
    } else {
        // The shared instance must be used here, because hasArtist compares by identity; a fresh
        // listOf(Artist.Unknown) would count as having an artist.
        UnknownArtists
    },
    // Identity check: only the shared placeholder list means "no artist"
    val hasArtist: Boolean = artists !== UnknownArtists,
    val displayArtist: String = if (hasArtist) artists.joinToString { it.title } else Artist.Unknown.title,
    val album: Album = Album(
        title = metadata.albumTitle ?: "",
        artists = if (metadata.albumArtist.isNotEmpty()) {
            metadata.albumArtist.map { Artist(it) }
        } else {
            Album.UnknownAlbumArtists
        },
        year = metadata["DATE"]?.firstOrNull()?.take(4)?.toIntOrNull() ?: 0
    ),
    val genres: List<Genre> = if (metadata.genre.isNotEmpty()) {
        metadata.genre.map { Genre(it) }
    } else {
        // As with artists, only this exact instance makes hasGenre false.
        UnknownGenres
    },
    // Identity check: only the shared placeholder list means "no genre"
    val hasGenre: Boolean = genres !== UnknownGenres,
    val displayGenre: String = if (hasGenre) genres.joinToString { it.title } else Genre.Unknown.title,

    val folder: Folder =
        if (source is MediaStoreSource) LocalFolder(Uri.parse(fileProperties.path.substringBeforeLast('/'))) else {
            // A document id is URL-encoded in the URI, so its last "/" shows as "%2F".
            ExternalFolder(Uri.parse(source.uri.toString().substringBeforeLast("%2F")))
        }
) {
    // With empty properties and metadata, the title falls back to the file name, and artists and
    // genres fall back to the placeholders.
    constructor(
        source: TrackSource,
        properties: FileProperties
    ) : this(
        source = source,
        fileProperties = properties,
        audioProperties = AudioProperties.Empty,
        metadata = AudioMetadata.Empty
    )

    // Built once, on first access, from values fixed at construction. The subtitle is null when
    // the artists are the placeholder list.
    val mediaItem: PlayableMediaItem by lazy {
        PlayableMediaItem(
            mediaId = mediaId,
            title = title,
            subtitle = if (artists !== UnknownArtists) displayArtist else null,
            iconUri = thumbnailUri,
            extras = Bundle().apply {
                putString("path", fileProperties.path)
                putLong(MediaMetadataCompat.METADATA_KEY_DURATION, audioProperties.duration)
                // The key is written only when true, so non-explicit songs carry no flag at all.
                if (isExplicit) putBoolean(MediaConstants.METADATA_KEY_IS_EXPLICIT, true)
            },
            mediaUri = source.uri
        )
    }

    /**
     * @return the embedded artwork, preferring the front cover, or null if there is none
     */
    fun getAlbumArt(context: Context): Bitmap? {
        // Ends up empty if the resolver returns no descriptor or if opening or reading throws.
        val pictures = try {
            context.contentResolver
                .openTypedAssetFileDescriptor(source.uri, "*/*", null, null)?.use {
                    // detachFd takes the raw number out of the ParcelFileDescriptor, so closing it
                    // at the end of use no longer closes that fd.
                    TagLib.getPictures(it.parcelFileDescriptor.detachFd())
                } ?: emptyArray()
        } catch (e: Exception) {
            e.printStackTrace()
            emptyArray()
        }
        return try {
            (pictures.firstOrNull { it.pictureType == "Front Cover" } ?: pictures.firstOrNull())?.let {
                // decodeByteArray yields null for data it cannot decode, and that null is returned
                // as is.
                BitmapFactory.decodeByteArray(it.data, 0, it.data.size)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    // Derived parameters such as mediaId, title or folder play no part, so two songs with equal
    // inputs but different explicit overrides are equal.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Song) return false

        return source == other.source &&
            fileProperties == other.fileProperties &&
            audioProperties == other.audioProperties &&
            metadata == other.metadata
    }

    // Combines the same four fields as equals, keeping equal songs at equal hashes.
    override fun hashCode(): Int {
        var result = source.hashCode()
        result = 31 * result + fileProperties.hashCode()
        result = 31 * result + audioProperties.hashCode()
        result = 31 * result + metadata.hashCode()
        return result
    }

    override fun toString(): String {
        return "Song(" +
            "source=${source}, " +
            "fileProperties=$fileProperties, " +
            "audioProperties=$audioProperties, " +
            "metadata=$metadata)"
    }

    // Recomputed on each access, for example mediaId "song:123" gives "$thumbnails/song:123.jpg".
    val thumbnailUri: Uri
        get() = Uri.parse("$thumbnails/$mediaId.jpg")

    /** The first artist; [Artist.songs] lists a song under it. */
    val artist: Artist get() = artists.first()

    // Default genres are never empty, so this is null only when an empty list is passed in.
    val genre: Genre? get() = genres.firstOrNull()

    /** "3/12" counts as 3; a missing or unreadable number as 0. */
    val trackNumber: Int get() = metadata["TRACKNUMBER"]?.firstOrNull()?.substringBefore('/')?.trim()?.toIntOrNull() ?: 0

    // Parsed like trackNumber, so " 2 /3" gives 2 and "A" gives 0.
    val discNumber: Int get() = metadata["DISCNUMBER"]?.firstOrNull()?.substringBefore('/')?.trim()?.toIntOrNull() ?: 0

    /** Songs with one key are one song in the library: the same file (path) found twice. */
    val merge: String get() = mediaId

    /** A new song from the same file with other properties and tags, its derived values recomputed. */
    fun copy(properties: AudioProperties = audioProperties, tags: Map<String, List<String>> = metadata.properties) =
        Song(source, fileProperties, properties, AudioMetadata(tags))

    // These lists are compared by identity, so they serve as markers and not only as values.
    companion object {
        @JvmField
        val UnknownArtists = listOf(Artist.Unknown)

        @JvmField
        val UnknownGenres = listOf(Genre.Unknown)
    }
}

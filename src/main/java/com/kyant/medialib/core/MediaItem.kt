/*
 * Models the session's media tree as two kinds of item over one set of fields, and converts them
 * to the support library's browser items, descriptions and metadata. asAndroidMediaItem builds a
 * description from all eight fields and flags it by subclass. copy changes fields while keeping
 * the subclass, and PlayableMediaItem's copy also keeps its parent. asMediaMetadataCompat takes
 * the artwork as an argument instead of iconBitmap and reads the duration from extras.
 */
package com.kyant.medialib.core

import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaDescriptionCompat
import android.support.v4.media.MediaMetadataCompat

/**
 * An item of the media tree that the session serves: a song to play or a group to browse.
 */
sealed class MediaItem(
    val mediaId: String,
    val title: CharSequence?,
    val subtitle: CharSequence?,
    val description: CharSequence?,
    val iconBitmap: Bitmap?,
    val iconUri: Uri?,
    val extras: Bundle?,
    val mediaUri: Uri?,
) {
    /**
     * Every field is a parameter without a default, so callers pass each one, usually the current
     * values with some changed.
     */
    abstract fun copy(
        mediaId: String,
        title: CharSequence?,
        subtitle: CharSequence?,
        description: CharSequence?,
        iconBitmap: Bitmap?,
        iconUri: Uri?,
        extras: Bundle?,
        mediaUri: Uri?,
    ): MediaItem

    /**
     * Only a PlayableMediaItem gets FLAG_PLAYABLE; since the class is sealed, every other item is
     * a BrowsableMediaItem and gets FLAG_BROWSABLE, never both flags.
     */
    fun asAndroidMediaItem(): MediaBrowserCompat.MediaItem = MediaBrowserCompat.MediaItem(
        asAndroidMediaDescription(),
        if (this is PlayableMediaItem) MediaBrowserCompat.MediaItem.FLAG_PLAYABLE else MediaBrowserCompat.MediaItem.FLAG_BROWSABLE
    )
}

/**
 * Unlike BrowsableMediaItem, mediaUri has no default here, so each playable names its uri, though
 * it may be null.
 */
class PlayableMediaItem(
    mediaId: String,
    title: CharSequence?,
    subtitle: CharSequence? = null,
    description: CharSequence? = null,
    iconBitmap: Bitmap? = null,
    iconUri: Uri? = null,
    extras: Bundle? = null,
    mediaUri: Uri?,
    /** The group it was chosen from, if any. */
    val parent: MediaItem? = null,
) : MediaItem(mediaId, title, subtitle, description, iconBitmap, iconUri, extras, mediaUri) {
    /**
     * parent is not a parameter of copy, so the copy keeps this item's parent.
     */
    override fun copy(
        mediaId: String,
        title: CharSequence?,
        subtitle: CharSequence?,
        description: CharSequence?,
        iconBitmap: Bitmap?,
        iconUri: Uri?,
        extras: Bundle?,
        mediaUri: Uri?,
    ) = PlayableMediaItem(mediaId, title, subtitle, description, iconBitmap, iconUri, extras, mediaUri, parent)
}

class BrowsableMediaItem(
    mediaId: String,
    title: CharSequence?,
    subtitle: CharSequence? = null,
    description: CharSequence? = null,
    iconBitmap: Bitmap? = null,
    iconUri: Uri? = null,
    extras: Bundle? = null,
    mediaUri: Uri? = null,
) : MediaItem(mediaId, title, subtitle, description, iconBitmap, iconUri, extras, mediaUri) {
    override fun copy(
        mediaId: String,
        title: CharSequence?,
        subtitle: CharSequence?,
        description: CharSequence?,
        iconBitmap: Bitmap?,
        iconUri: Uri?,
        extras: Bundle?,
        mediaUri: Uri?,
    ) = BrowsableMediaItem(mediaId, title, subtitle, description, iconBitmap, iconUri, extras, mediaUri)
}

/**
 * Every field, nulls included, goes into the description as it is, extras and iconBitmap too.
 */
fun MediaItem.asAndroidMediaDescription(): MediaDescriptionCompat = MediaDescriptionCompat.Builder()
    .setMediaId(mediaId)
    .setTitle(title)
    .setSubtitle(subtitle)
    .setDescription(description)
    .setIconBitmap(iconBitmap)
    .setIconUri(iconUri)
    .setExtras(extras)
    .setMediaUri(mediaUri)
    .build()

/**
 * subtitle becomes the artist, and the uris go in as strings or null. bitmap, not iconBitmap, is
 * the album art. The duration is the long in extras under METADATA_KEY_DURATION; with no extras,
 * or no such key, it is 0.
 */
fun PlayableMediaItem.asMediaMetadataCompat(bitmap: Bitmap?): MediaMetadataCompat = MediaMetadataCompat.Builder()
    .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, mediaId)
    .putText(MediaMetadataCompat.METADATA_KEY_TITLE, title)
    .putText(MediaMetadataCompat.METADATA_KEY_ARTIST, subtitle)
    .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI, mediaUri?.toString())
    .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI, iconUri?.toString())
    .putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, bitmap)
    .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, extras?.getLong(MediaMetadataCompat.METADATA_KEY_DURATION) ?: 0L)
    .build()

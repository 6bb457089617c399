/*
 * Gets a song's album art using the container's context, or null for no song.
 */
package com.kyant.music.ui.nowplaying

import com.kyant.medialib.data.track.Song

internal fun NPContainer.loadAlbumArt(song: Song?) = song?.getAlbumArt(context)

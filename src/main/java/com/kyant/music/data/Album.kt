/*
 * Album with an optional name and its album artists.
 */
package com.kyant.music.data

import kotlinx.collections.immutable.ImmutableList

data class Album(
    val name: String?,
    val albumArtist: ImmutableList<Artist>
)

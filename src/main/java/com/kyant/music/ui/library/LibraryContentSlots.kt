/*
 * Wraps one library state and one modifier so that each slot (songs, albums, library content, menu
 * button and menu) renders by passing both to its library composable.
 */
package com.kyant.music.ui.library

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

internal class LibraryContentSlots(
    private val state: LibraryState,
    private val modifier: Modifier
) {
    @Composable
    fun showSongs() {
        // Songs is called as an extension on the state, unlike the other slots, which take the
        // state as an argument.
        state.Songs(modifier)
    }

    @Composable
    fun showAlbums() {
        Albums(state, modifier)
    }

    @Composable
    fun showLibraryContent() {
        LibraryContent(state, modifier)
    }

    @Composable
    fun showLibraryMenuButton() {
        LibraryMenuButton(state, modifier)
    }

    @Composable
    fun showLibraryMenu() {
        LibraryMenu(state, modifier)
    }
}

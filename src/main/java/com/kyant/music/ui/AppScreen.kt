/*
 * Defines the app's two navigation screens; only the music library counts as a home screen.
 */
package com.kyant.music.ui

import com.kyant.ui.navigation.Screen

sealed class AppScreen(isHome: Boolean) : Screen(isHome = isHome) {
    data object MusicLibrary : AppScreen(isHome = true)

    data object Settings : AppScreen(isHome = false)

    companion object
}

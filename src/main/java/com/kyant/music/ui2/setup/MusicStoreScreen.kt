/*
 * Shows a setup step where the user manages the music library. It has a top bar with back
 * navigation, a scrolling body and a fixed OK button; the body holds a headline, a Last.fm card
 * with no action, an Update library button and a directory picker entry. One scroll state drives
 * the top bar, the headline and the body together, and its starting offset depends on the window
 * height class. Library work goes through MusicStore, and finishing writes to Configs.
 */
package com.kyant.music.ui2.setup

import android.content.Intent

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.adaptive.currentWindowAdaptiveInfo
import androidx.compose.material3.windowsizeclass.WindowHeightSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp

import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator

import com.kyant.music.config.Configs
import com.kyant.music.storage.MusicStore
import com.kyant.ui.Button
import com.kyant.ui.ButtonSize
import com.kyant.ui.ButtonStyle
import com.kyant.ui.Card
import com.kyant.ui.Icon
import com.kyant.ui.Item
import com.kyant.ui.LocalContentColor
import com.kyant.ui.RichHeadline
import com.kyant.ui.Text
import com.kyant.ui.TopBar
import com.kyant.ui.animation.rememberSmoothScrollState
import com.kyant.ui.animation.smoothVerticalScroll

import kotlinx.coroutines.launch

/**
 * Voyager screen whose Content is the whole UI; it keeps no fields, so every value is rebuilt or
 * remembered inside composition.
 */
public class MusicStoreScreen : Screen {
    @Composable
    public override fun Content() {
        // safeDrawingPadding keeps content clear of system bars and cutouts, and the extra 16 dp
        // bottom padding spaces the OK button from the edge.
        Column(modifier = Modifier.fillMaxSize().safeDrawingPadding().padding(bottom = 16.dp)) {
            val context = LocalContext.current
            // The navigator is only passed to BackButton and is not used for moving forward.
            val navigator = LocalNavigator.current
            val heightSizeClass = currentWindowAdaptiveInfo().windowSizeClass.heightSizeClass
            // Density converts the 200 dp start offset to pixels, e.g. 550 px at density 2.75. For
            // Medium or Expanded heights takeIf yields null, so the offset falls back to 0.
            val density = LocalDensity.current
            // On short windows the headline starts scrolled out of view
            val scrollState = rememberSmoothScrollState(
                rememberScrollState(with(density) { 200.dp.roundToPx() }.takeIf { heightSizeClass == WindowHeightSizeClass.Compact } ?: 0)
            )
            // TopBar, RichHeadline and the scrolling column all receive the same scrollState, so
            // the bar can react to how far the headline has scrolled.
            TopBar(
                scrollState = scrollState,
                title = { Text(text = "Library") },
                navigationIcon = { BackButton(navigator = navigator) }
            )

            // weight(1f) gives the scrolling area all height left after the top bar and the OK
            // button, which keeps the OK button pinned at the bottom.
            Column(modifier = Modifier.weight(1f).smoothVerticalScroll(state = scrollState)) {
                RichHeadline(
                    scrollState = scrollState,
                    title = { Text(text = "Welcome to Rush!") },
                    text = { Text(text = "More features") }
                )

                Column(modifier = Modifier.padding(vertical = 16.dp), verticalArrangement = Arrangement.spacedBy(16.dp)) {
                    // The Last.fm item has no click handler, and its icon is dimmed to 64 percent
                    // of the current content alpha.
                    Card(modifier = Modifier.padding(horizontal = 16.dp)) {
                        Item(
                            title = { Text(text = "Last.fm") },
                            description = { Text(text = "Not available yet") },
                            leadingIcon = {
                                Icon(
                                    imageVector = RushIcons.LastFm,
                                    contentDescription = null,
                                    tint = LocalContentColor.current.copy(alpha = 0.64f)
                                )
                            }
                        )
                    }

                    Row(
                        modifier = Modifier.padding(horizontal = 16.dp),
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The scan is launched on MusicStore.scope rather than a composition
                        // scope. The button is disabled while MusicStore.instance.isScanning is
                        // true, as read during composition.
                        Button(
                            onClick = {
                                MusicStore.scope.launch { MusicStore.instance.scan() }
                            },
                            enabled = !MusicStore.instance.isScanning,
                            style = ButtonStyle.Tinted
                        ) {
                            Text(text = "Update library")
                        }
                    }

                    Card(modifier = Modifier.padding(horizontal = 16.dp)) {
                        // clipToBounds comes before clickable so the click indication is clipped
                        // to the item's bounds. The click starts AbsDirectoryPickerActivity with
                        // an explicit Intent from the composition's context.
                        Item(
                            modifier = Modifier.clipToBounds()
                                .clickable(
                                    onClick = {
                                        context.startActivity(Intent(context, AbsDirectoryPickerActivity::class.java))
                                    }
                                ),
                            title = { Text(text = "Pick Directories") },
                            leadingIcon = { Icon(imageVector = RushIcons.Folder, contentDescription = null) }
                        )
                    }
                }
            }

            // The only effect of OK is storing 2L in Configs.setupVersion; it makes no navigator
            // call.
            Button(
                onClick = {
                    Configs.setupVersion.value = 2L
                },
                modifier = Modifier.fillMaxWidth().padding(horizontal = 24.dp),
                size = ButtonSize.Large,
                style = ButtonStyle.Filled
            ) {
                Text(text = "OK")
            }
        }
    }
}

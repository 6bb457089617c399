/*
 * Renders a full-screen now-playing sheet that the user drags vertically, holding a square cover
 * area, the song title and artist, and previous, play/pause and next buttons. NPSheetSurface
 * shares one NpSheetState across the offset placement, the drag handling, the cover and the back
 * handler, so dragging, settling and collapsing all move the same surface. Drag deltas go to a
 * draggable state built from that state and the window height. When a drag ends, settle runs in a
 * coroutine with the release velocity. Each playback button calls straight into MusicPlayer.
 */
package com.kyant.music.ui

import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.draggable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Pause
import androidx.compose.material.icons.rounded.PlayArrow
import androidx.compose.material.icons.rounded.SkipNext
import androidx.compose.material.icons.rounded.SkipPrevious
import androidx.compose.material3.adaptive.currentWindowSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.layout
import androidx.compose.ui.unit.dp
import com.kyant.music.data.song.Song
import com.kyant.music.service.MusicPlayer
import com.kyant.ui.Icon
import com.kyant.ui.IconButton
import com.kyant.ui.OnBackPressed
import com.kyant.ui.SingleLineText
import com.kyant.ui.Surface
import com.kyant.ui.palette
import com.kyant.ui.softShadow
import com.kyant.ui.style.shape.Rounding
import com.kyant.ui.typography
import kotlin.math.roundToInt
import kotlinx.coroutines.launch

/**
 * The caller's modifier is chained first, so its modifiers apply before the full size, the offset
 * placement and the drag handling added here.
 */
@Composable
private fun NPSheetSurface(
    state: NpSheetState,
    modifier: Modifier,
    song: Song?,
    player: MusicPlayer
) {
    // One remembered scope serves both drag-end settling and the back handler, so their coroutines
    // are cancelled when this composable leaves composition.
    val scope = rememberCoroutineScope()
    // The window height is in pixels, the same unit as the offset used in placement below.
    val windowHeight = currentWindowSize().height
    // This is keyed on the window height, so a resize builds a fresh draggable state from the new
    // height rather than keeping one built for the old size.
    val draggableState = remember(windowHeight) {
        state.draggableState(scope, windowHeight.toFloat())
    }
    Surface(
        modifier = modifier
            .fillMaxSize()
            // moves the sheet by its current offset
            .layout { measurable, constraints ->
                val placeable = measurable.measure(constraints)
                layout(placeable.width, placeable.height) {
                    // Only placement changes, not measurement: an offset of 300.6 rounds to 301,
                    // and the sheet is drawn 301 pixels down at its full measured size.
                    placeable.place(0, state.offset.roundToInt())
                }
            }
            .draggable(
                state = draggableState,
                orientation = Orientation.Vertical,
                onDragStopped = { velocity: Float ->
                    scope.launch {
                        // onDragStopped only hands over the release velocity. Settling is launched
                        // in the remembered scope and uses the same window height as the draggable
                        // state.
                        state.settle(velocity, windowHeight.toFloat())
                    }
                },
                reverseDirection = true
            ),
        color = palette.lightPrimary,
        contentColor = palette.onLightPrimary
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .safeDrawingPadding()
                .padding(all = 24.dp),
            verticalArrangement = Arrangement.SpaceAround,
            horizontalAlignment = Alignment.Start
        ) {
            // Weight without fill lets the square cover take the leftover column height but shrink
            // when space is short, so the text and controls below stay visible.
            Surface(
                modifier = Modifier
                    .weight(1f, fill = false)
                    .aspectRatio(1f)
                    .softShadow(
                        shadowRadius = 8.dp,
                        shape = Rounding.Large.asSmoothRoundedShape()
                    )
            ) {
                NPSheetCover(song, state)
            }
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Row(
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Column(
                        modifier = Modifier.weight(1f),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start,
                    ) {
                        // A null song falls back to placeholder text here and for the artist
                        // below.
                        SingleLineText(
                            text = song?.title ?: "Unknown Title",
                            style = typography.headlineSmall,
                        )
                        SingleLineText(
                            text = song?.displayArtist ?: "Unknown Artist",
                            style = typography.headlineSmall,
                            alpha = 0.6f
                        )
                    }
                }
            }
            NPSheetControls(player)
            // The first lambda reads state.isExpanded when called rather than once at composition.
            // The action launches collapse in the shared scope.
            OnBackPressed(
                { state.isExpanded },
                { scope.launch { state.collapse() } }
            )
        }
    }
}

@Composable
private fun NPSheetCover(song: Song?, state: NpSheetState) {
    // This fills the square surface it is placed in.
    Box(
        modifier = Modifier.fillMaxSize()
    )
}

@Composable
private fun NPSheetControls(player: MusicPlayer) {
    // All three buttons share this size, so they line up in one centred row.
    val iconSize = 56.dp

    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.CenterHorizontally),
        verticalAlignment = Alignment.CenterVertically
    ) {
        IconButton(
            onClick = { player.seekToPrevious() },
            size = iconSize
        ) {
            Icon(Icons.Rounded.SkipPrevious, contentDescription = null)
        }
        IconButton(
            onClick = { player.playOrPause() },
            size = iconSize
        ) {
            // The icon is picked from player.isPlaying at composition: while playing it shows
            // Pause, otherwise PlayArrow.
            Icon(
                if (player.isPlaying) Icons.Rounded.Pause else Icons.Rounded.PlayArrow,
                contentDescription = null
            )
        }
        IconButton(
            onClick = { player.seekToNext() },
            size = iconSize
        ) {
            Icon(Icons.Rounded.SkipNext, contentDescription = null)
        }
    }
}

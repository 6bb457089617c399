/*
 * Packs several composable and layout lambdas into one three-argument function object. kind picks
 * the branch, and content holds the single captured value that branch needs, cast to its expected
 * type. Each branch casts p1, p2 and p3 to the receiver, Composer or Measurable, and flags or
 * Constraints it expects, so kind must match the arguments or a ClassCastException follows.
 * Measure branches measure the one child with the incoming constraints and report its size.
 * Composable branches may skip their body.
 */
package com.kyant.ui

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.ContentTransform
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.runtime.SkippableUpdater
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.materialize
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.IntSize
import com.kyant.music.R
import com.kyant.music.data.Album
import com.kyant.music.data.song.Song
import com.kyant.music.permission.PermissionManager
import com.kyant.music.storage.MusicStore
import com.kyant.music.ui.NpSheetState
import kotlin.collections.emptyMap

// One body shared by several lambdas; `kind` selects which one runs.
private class FullScreenDialogSlot(
    
    private val kind: Int, private val content: Any,
) : Function3<Any?, Any?, Any?, Any?> {
    
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? =
        when (kind) {
            0 -> {
                val p1 = p1 as AnimatedVisibilityScope
                val p2 = p2 as Composer
                val p3 = p3 as Int
                val actualContent = content as (Composer, Int) -> Unit
                // Runs the captured content with changed flags of 0, ignoring p1 and p3.
                actualContent(p2, 0)
            }

            1 -> {
                val p1 = p1 as MeasureScope
                val p2 = p2 as Measurable
                val p3 = p3 as Constraints
                val actualContent = content as ContentTransform
                val placeable = p2.measure(p3)
                p1.layout(placeable.width, placeable.height, emptyMap()) {
                    // The child sits at the origin with the z-index the transform assigns to
                    // incoming content, which decides how it stacks during the transition.
                    placeable.place(0, 0, actualContent.targetContentZIndex)
                }
            }

            2 -> {
                val p1 = p1 as MeasureScope
                val p2 = p2 as Measurable
                val p3 = p3 as Constraints
                val placeable = p2.measure(p3)
                // Lookahead measurement is not supported here and always fails.
                if (p1.isLookingAhead) {
                    IntSize(placeable.width, placeable.height)
                    throw NullPointerException()
                }
                p1.layout(placeable.width, placeable.height, emptyMap()) {
                    // placeRelative mirrors x in right-to-left layouts, and at 0 that puts the
                    // child at the start edge.
                    placeable.placeRelative(0, 0)
                }
            }

            3 -> {
                val p1 = p1 as SkippableUpdater<ComposeUiNode>
                val p2 = p2 as Composer
                val p3 = p3 as Int
                val actualContent = content as Modifier
                val compositeKeyHash = p2.compoundKeyHash
                // Composed modifiers are resolved against this composer, and then the modifier and
                // the compound key hash are written onto the node through the updater.
                val materialized = p2.materialize(actualContent)
                p1.update {
                    set(materialized, ComposeUiNode.SetModifier)
                    set(compositeKeyHash, ComposeUiNode.SetCompositeKeyHash)
                }
            }

            4 -> {
                val p1 = p1 as MeasureScope
                val p2 = p2 as Measurable
                val p3 = p3 as Constraints
                val state = content as NpSheetState
                val placeable = p2.measure(p3)
                p1.layout(placeable.width, placeable.height, emptyMap()) {
                    // Placement is left to NpSheetLayout, which gets the sheet state, constraints
                    // and scope with the measured child, while the reported size stays the child's
                    // own.
                    NpSheetLayout(
                        state = state,
                        constraints = p3,
                        scope = p1,
                        placeable = placeable,
                    )
                }
            }

            5 -> {
                val p1 = p1 as BoxScope
                val p2 = p2 as Composer
                val p3 = p3 as Int
                val album = content as Album

                // The body is skipped only when (p3 and 17) == 16 and the composer reports
                // skipping. For example, p3 = 16 or 18 can skip, while p3 = 17 or 0 always runs
                // the body.
                if ((p3 and 17) == 16 && p2.skipping) p2.skipToGroupEnd() else {
                    // The model is the thumbnail of the first song in songSequence whose album
                    // equals this one, or null when no song matches.
                    AsyncImage(
                        model = MusicStore.instance.songSequence.firstOrNull { it.album == album }?.thumbnailUri,
                    )
                }
            }

            6 -> {
                val p1 = p1 as BoxScope
                val p2 = p2 as Composer
                val p3 = p3 as Int
                val isGranted = content as State<Boolean>

                if ((p3 and 17) == 16 && p2.skipping) p2.skipToGroupEnd() else {
                    // Switches with animation on the permission state, and only the granted state
                    // shows the check icon.
                    AnimatedContent(
                        targetState = isGranted.value,
                        content = {
                            if (it) Icon(
                                drawableId = R.drawable.ic_check,
                                contentDescription = null,
                            )
                        },
                    )
                }
            }

            7 -> {
                val p1 = p1 as BoxScope
                val p2 = p2 as Composer
                val p3 = p3 as Int
                val song = content as Song

                if ((p3 and 17) == 16 && p2.skipping) p2.skipToGroupEnd() else {
                    AsyncImage(
                        model = song.thumbnailUri,
                    )
                }
            }

            else -> {
                // Any kind outside 0–7 lands here and casts content to PermissionManager.
                val p1 = p1 as RowScope
                val p2 = p2 as Composer
                val p3 = p3 as Int
                val permissionManager = content as PermissionManager

                if ((p3 and 17) == 16 && p2.skipping) p2.skipToGroupEnd() else {
                    // Shows the grant prompt until permissions are granted, then the continue
                    // label.
                    Text(
                        text = if (!permissionManager.isGranted) {
                            stringResource(R.string.grant_required_permissions)
                        } else {
                            stringResource(R.string.continue_)
                        },
                    )
                }
            }
        }
}

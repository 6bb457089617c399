/*
 * Applies saved view state once layout has happened. The id picks the branch: 0 snaps the
 * now-playing container to its saved expanded fraction and reopens lyrics if they were showing,
 * and any other id restores a collapsing toolbar's saved offset. The group and parcelable must be
 * of the types that branch casts them to, or the cast throws.
 */
package com.kyant.music.ui.nowplaying

import android.os.Parcelable
import android.view.View
import com.kyant.jade.ui.BaseViewGroup
import com.kyant.jade.ui.topbar.CollapsingToolbarLayout

class NPContainerOnLayoutChangeListener(
    private val group: BaseViewGroup,
    private val parcelable: Parcelable,
    private val id: Int
) : View.OnLayoutChangeListener {

    override fun onLayoutChange(
        view: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) = when (id) {
        0 -> {
            // Removed first, so the restore runs on a single layout pass only.
            view.removeOnLayoutChangeListener(this)
            with(group as NPContainer) {
                parcelable as NPContainer.State
                springAnimator.snapTo(parcelable.expandedFraction)
                when (parcelable.secondaryContentType) {
                    SecondaryContentType.None -> Unit
                    SecondaryContentType.Lyrics -> navigateToLyrics()
                }
                Unit
            }
        }
        else -> {
            view.removeOnLayoutChangeListener(this)
            (group as CollapsingToolbarLayout).offset = (parcelable as CollapsingToolbarLayout.State).offset
            Unit
        }
    }

}

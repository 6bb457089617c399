/*
 * Handles a back press on the now-playing container: it either tears down the secondary content
 * and unregisters itself, or springs the animator back to 0 and stays registered.
 */
package com.kyant.music.ui.nowplaying

import androidx.activity.OnBackPressedCallback
import androidx.core.view.isGone
import kotlinx.coroutines.cancel

/**
 * action picks what back does: 1 closes secondary content and restores the main views, 0 springs
 * back to 0.
 */
class NPContainerBackCallback(private val container: NPContainer, private val action: Int) : (OnBackPressedCallback) -> Unit {
    override fun invoke(callback: OnBackPressedCallback) {
        // Any action value other than 0 or 1 does nothing.
        when (action) {
            1 -> {
                container.resumableFlow.value = true

                container.secondaryContentType = SecondaryContentType.None
                container.hasSecondaryContent = false
                // The lyrics scope is cancelled before the reference is cleared, so its coroutines
                // stop along with the view.
                container.lyricsViewModel?.let { it.scope.cancel() }
                container.lyricsViewModel = null

                container.secondaryContent.removeAllViews()
                container.secondaryContent.isGone = true
                container.content.isGone = false
                container.ghostImageView.isGone = false

                // Once the callback is removed, later back presses no longer reach this handler.
                callback.remove()
            }

            0 -> {
                container.springAnimator.animateTo(0f)
            }
        }
    }
}

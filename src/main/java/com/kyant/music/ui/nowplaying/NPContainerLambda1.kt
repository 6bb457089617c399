package com.kyant.music.ui.nowplaying

import androidx.core.view.isGone
import androidx.fragment.app.`FragmentManager$1`
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.StateFlowImpl
import kotlinx.coroutines.internal.ContextScope

/**
 * classId picks the action: 1 closes secondary content and restores the main views, 0 springs back
 * to 0.
 */
class NPContainerLambda1(private val container: NPContainer, private val classId: Int) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        when (classId) {
            1 -> {
                val fragmentManager = p1 as `FragmentManager$1`
                val resumeFlag = container.resumableFlow.matcher as StateFlowImpl<Any?>
                resumeFlag.value = true

                container.secondaryContentType = SecondaryContentType.None
                container.hasSecondaryContent = false
                // Cancel the scope before dropping the reference so its coroutines stop too.
                container.lyricsViewModel?.let { (it.mMenuProviders as ContextScope).cancel() }
                container.lyricsViewModel = null

                container.secondaryContent.removeAllViews()
                container.secondaryContent.isGone = true
                container.content.isGone = false
                container.ghostImageView.isGone = false

                // Listeners are cancelled only after the views are back in their main state.
                fragmentManager.cancellables.forEach {
                    it.cancel()
                }
            }

            0 -> {
                container.springAnimator.animateTo(0f)
            }
        }
    }
}

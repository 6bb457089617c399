/*
 * Maps the action number to one of several click behaviours: dismissing a popup menu, clearing
 * stack traces and restarting, copying a stack trace, scanning the library, opening settings or
 * showing lyrics. Each branch casts target before using it.
 */
package com.kyant.jade.ui.menu

import android.content.Intent
import android.view.View
import com.kyant.jade.ui.button.FilledButton
import com.kyant.music.CopyStackTraceAction
import com.kyant.music.MainActivity
import com.kyant.music.SettingsActivity
import com.kyant.music.StackTraceActivity
import com.kyant.music.ui.home.scanLibraryBlock
import com.kyant.music.ui.nowplaying.NPContainer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * A single listener type serves several buttons. The action number selects what it does, and target must
 * have the matching type, or the cast throws.
 */
class PopupMenuClickListener(
    private val action: Int,
    private val target: Any
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (action) {
            0 -> {
                val popupMenu = target as PopupMenu
                popupMenu.popupWindow.dismiss()
            }
            1 -> {
                val stackTraceActivity = target as StackTraceActivity
                // Null stackTraceFiles is skipped, and no file is deleted.
                stackTraceActivity.stackTraceFiles?.forEach { stackTraceFile ->
                    stackTraceFile.delete()
                }
                stackTraceActivity.finish()
                // NEW_TASK with CLEAR_TASK drops the existing task, so MainActivity starts in a
                // fresh one with nothing to go back to.
                val intent = Intent(stackTraceActivity, MainActivity::class.java).apply {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                }
                stackTraceActivity.startActivity(intent)
            }
            2 -> {
                val copyStackTrace = target as CopyStackTraceAction
                copyStackTrace.invoke()
            }
            3 -> {
                val filledButton = target as FilledButton
                // The scan block is launched on the main dispatcher in GlobalScope, not tied to
                // any view or activity lifecycle.
                GlobalScope.launch(Dispatchers.Main, block = scanLibraryBlock(filledButton))
            }
            4 -> {
                // Only a View is required here, so any view can open settings.
                val filledButton = target as View
                filledButton.context.startActivity(Intent(filledButton.context, SettingsActivity::class.java))
            }
            else -> {
                val npContainer = target as NPContainer
                npContainer.navigateToLyrics()
            }
        }
    }

}

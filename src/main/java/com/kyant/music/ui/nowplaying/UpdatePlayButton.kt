/*
 * Sets the button's icon and content description to pause while playing and to play otherwise;
 * posting to the view lets callers on any thread use it.
 */
package com.kyant.music.ui.nowplaying

import android.widget.ImageButton
import com.kyant.music.R

internal fun updatePlayButton(button: ImageButton, isPlaying: Boolean) = button.post {
    if (isPlaying) {
        button.setImageResource(R.drawable.sf_pause)
        button.contentDescription = button.context.getString(R.string.pause)
    } else {
        button.setImageResource(R.drawable.sf_play)
        button.contentDescription = button.context.getString(R.string.play)
    }
}

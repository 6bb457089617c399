package com.kyant.music.ui.nowplaying.lyrics

import android.content.Context
import android.net.Uri
import android.view.View
import android.widget.TextView
import com.kyant.audiox.player.globalPlayer
import com.kyant.medialib.data.lyrics.Lyrics
import com.kyant.medialib.data.lyrics.LyricsLine
import com.kyant.music.R
import com.kyant.taglib.TagLib
import kotlin.math.roundToLong
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The lyrics page: the lines of the current song's LYRICS tag, read from its file (the library
 * does not keep them), following the song while the page is open. The page's back callback
 * cancels [scope].
 */
class LyricsViewModel(private val context: Context) {
    val scope = MainScope()

    fun onViewCreated(view: View) {
        val lyricsView = view.findViewById<TextView>(R.id.tv_lyrics)
        scope.launch {
            globalPlayer.queue.currentPlayable.collectLatest { playable ->
                val lyrics = withContext(Dispatchers.IO) { loadLyrics(playable?.uri) }
                lyricsView.text = (lyrics.lyrics as List<*>).joinToString("\n") { (it as LyricsLine).text }
            }
        }
    }

    /**
     * A file without the tag, or one that can't be read, gives no lines.
     */
    private fun loadLyrics(uri: Uri?): Lyrics {
        val text = try {
            uri?.let { context.contentResolver.openTypedAssetFileDescriptor(it, "*/*", null, null) }?.use {
                TagLib.getMetadata(it.parcelFileDescriptor.detachFd(), false)
            }?.propertyMap?.get("LYRICS")?.firstOrNull()
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        return Lyrics(text.orEmpty().lines().filter { it.isNotBlank() }.map(::toLyricsLine))
    }

    // "[01:02.50]Text" (LRC) is timed at 62500 ms; a line without a time is at 0.
    private fun toLyricsLine(line: String): LyricsLine {
        val match = TIMED_LINE.find(line) ?: return LyricsLine(0L, null, line.trim(), null)
        val (minutes, seconds, text) = match.destructured
        return LyricsLine(minutes.toLong() * 60_000 + (seconds.toDouble() * 1000).roundToLong(), null, text.trim(), null)
    }

    private companion object {
        val TIMED_LINE = Regex("""^\[(\d+):(\d+(?:\.\d+)?)](.*)""")
    }
}

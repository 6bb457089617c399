/*
 * Shows songs as list rows with title, artist and thumbnail, starts playback of the whole list
 * from a tapped row, and opens an options popup for each row whose entries are read at runtime
 * from a menu XML resource. The owner replaces the songs list from outside. Each holder records
 * the song and position it last bound, so the click handlers look up the row when tapped rather
 * than when the view was created. Popup actions use the holder's current song to insert or append
 * a Playable in globalPlayer's queue, or only show a toast.
 */
package com.kyant.music.ui.library.songs

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.kyant.audiox.player.Playable
import com.kyant.audiox.player.globalPlayer
import com.kyant.jade.ui.image.FastImageView
import com.kyant.jade.ui.menu.MenuItem
import com.kyant.jade.ui.menu.PopupMenu
import com.kyant.jade.ui.menu.PopupMenuLayout
import com.kyant.jade.ui.scrollview.AuxiliaryScrollView
import com.kyant.medialib.data.track.Song
import com.kyant.music.R
import java.io.IOException
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

class SongsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Setting this does nothing else, so the caller must notify the adapter of the change itself.
     */
    var songs: List<Song> = emptyList()

    override fun getItemCount(): Int {
        return songs.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, index: Int) {
        return run {
            val item = songs[index]
            holder as ViewHolder
            // Rebinding is skipped only when the very same Song instance (reference identity) is
            // already shown at the same position; a new but equal Song object is still rebound.
            if (holder.song !== item || holder.index != index) {
                holder.song = item
                holder.index = index
                holder.title.text = item.title
                holder.subtitle.text = item.displayArtist
                // The image is set in a runnable posted to the view, so it runs after binding
                // returns rather than during it.
                holder.thumbnail.post { holder.thumbnail.setImageURI(item.thumbnailUri) }
            }
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var song: Song? = null
        /**
         * The -1 start value matches no real position, so the first bind always fills the views.
         */
        var index = -1
        val title = view.findViewById<TextView>(R.id.tv_song_title)
        val subtitle = view.findViewById<TextView>(R.id.tv_song_subtitle)
        val thumbnail = view.findViewById<FastImageView>(R.id.img_song)
        val moreButton = view.findViewById<ImageButton>(R.id.song_options)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return run {
            val context = parent.context

            val view = LayoutInflater.from(context).inflate(R.layout.item_song, parent, false)
            val holder = ViewHolder(view)

            // The row is looked up from holder.index when clicked; getOrNull yields null for the
            // initial -1 or for an index beyond a shrunk list. The whole list is queued from it.
            view.setOnClickListener {
                songs.getOrNull(holder.index)?.let { _ ->
                    globalPlayer.setQueue(
                        holder.index,
                        context.getString(R.string.songs),
                        songs.map { Playable(it.source.uri, it.mediaId) }
                    )
                }
            }

            // The popup is rebuilt on every tap: inflate the frame, fill it with items parsed from
            // R.menu.song, attach the action handler, then place it beside the button.
            holder.moreButton.setOnClickListener {
                PopupMenu(context).run {
                    val menu = LayoutInflater.from(context).inflate(
                        R.layout.layout_popup_menu, null
                    ) as PopupMenuLayout

                    // The menu layout is expected to nest a scroll view as its first child, which
                    // in turn holds the LinearLayout that receives the item rows.
                    val view = (menu.getChildAt(0) as AuxiliaryScrollView).getChildAt(0) as LinearLayout
                    // Reads the <item> entries (android:id and android:title) of the menu resource
                    val menuItems = ArrayList<MenuItem>()
                    try {
                        // The parser is closed by use, even on exceptions; events are walked until
                        // END_DOCUMENT, and every <item> start tag yields one MenuItem.
                        view.context.resources.getLayout(R.menu.song).use { parser ->
                            var eventType = parser.eventType
                            while (eventType != XmlPullParser.END_DOCUMENT) {
                                if (eventType == XmlPullParser.START_TAG && parser.name == "item") {
                                    // In compiled XML a reference attribute reads as "@" followed
                                    // by the decimal resource id, so "@123" becomes 123; a missing
                                    // or non-numeric value becomes 0, which matches no branch of
                                    // the when below.
                                    val id = parser.getAttributeValue(
                                        "http://schemas.android.com/apk/res/android",
                                        "id"
                                    )?.drop(1)?.toIntOrNull() ?: 0
                                    val title = parser.getAttributeValue(
                                        "http://schemas.android.com/apk/res/android",
                                        "title"
                                    )
                                    menuItems.add(MenuItem(title, id))
                                }
                                eventType = parser.next()
                            }
                        }
                    } catch (e: XmlPullParserException) {
                        e.printStackTrace()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                    menuItems.forEach {
                        (View.inflate(view.context, R.layout.item_menu, null) as TextView).also { textView ->
                            textView.text = it.title
                            // The listener is read when the row is clicked, so it sees the handler
                            // assigned further down.
                            textView.setOnClickListener { _ ->
                                onMenuItemClickListener?.invoke(it)
                                dismiss()
                            }
                            view.addView(textView)
                        }
                    }
                    // Tapping the popup frame outside the items closes it.
                    menu.setOnClickListener { dismiss() }
                    popupWindow.contentView = menu
                    // The song is taken from the holder at click time, so a holder that has been
                    // recycled acts on its current song; if nothing is bound, only the dismiss
                    // runs.
                    onMenuItemClickListener = { menuItem ->
                        val id = menuItem.id
                        holder.song?.let { item ->
                            val source = item.source
                            val mediaId = item.mediaId
                            when (id) {
                                R.id.play_next -> {
                                    // The insert position is one after the currently playing
                                    // index, e.g. current 3 gives position 4.
                                    globalPlayer
                                        .addPlayable(
                                            Playable(
                                                source.uri,
                                                mediaId
                                            ), globalPlayer.queue.currentPlayableIndex.value + 1
                                        )
                                    Toast.makeText(context, "Added to queue", Toast.LENGTH_SHORT).show()
                                }
                                R.id.add_to_queue -> {
                                    // No position is passed here, unlike play_next.
                                    globalPlayer.addPlayable(
                                        Playable(
                                            source.uri,
                                            mediaId
                                        )
                                    )

                                    Toast.makeText(context, "Added to queue", Toast.LENGTH_SHORT).show()
                                }
                                R.id.add_to_playlist -> {
                                    Toast.makeText(context, "Added to playlist", Toast.LENGTH_SHORT).show()
                                }
                                R.id.share -> {
                                    Toast.makeText(context, "Shared", Toast.LENGTH_SHORT).show()
                                }
                                R.id.delete -> {
                                    Toast.makeText(context, "Deleted", Toast.LENGTH_SHORT).show()
                                }
                            }
                        }
                        popupWindow.dismiss()
                    }
                    // After the call, location[1] holds the button's top edge in screen pixels.
                    val location = IntArray(2)
                    it.getLocationOnScreen(location)
                    // Measuring before showing gives the popup's natural height, which decides
                    // below or above.
                    popupWindow.contentView.measure(
                        View.MeasureSpec.UNSPECIFIED,
                        View.MeasureSpec.UNSPECIFIED
                    )
                    val popupMenuHeight = popupWindow.contentView.measuredHeight
                    val screenHeight = context.resources.displayMetrics.heightPixels
                    popupWindow.showAsDropDown(
                        it,
                        0,
                        if (screenHeight > location[1] + it.height + popupMenuHeight) {
                            offsetYBelow
                        } else {
                            -it.height - popupMenuHeight + offsetYAbove
                        }
                    )
                    // A button already detached gets its popup closed at once; otherwise the popup
                    // is closed when the button detaches, e.g. when the row leaves the window.
                    if (!it.isAttachedToWindow) {
                        popupWindow.dismiss()
                    } else {
                        it.addOnAttachStateChangeListener(
                            OneShotDetachListener(
                                it,
                                onDetachedFromWindow = { popupWindow.dismiss() }
                            )
                        )
                    }
                }
            }

            holder
        }
    }
}

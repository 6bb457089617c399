/*
 * Shows a list of Song items as RecyclerView rows, inflating one library_song_item layout per
 * holder. The songs list must be assigned before RecyclerView asks for the item count or binds any
 * row. Each holder remembers the song and position it last showed, so binding can skip unchanged
 * rows, and the row click listener looks up its song through that stored index.
 */
package com.kyant.music.library

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.kyant.music.R
import com.kyant.music.data.items.Song
import com.kyant.music.uicore.button.ThreeDotsIconButton
import com.kyant.music.uicore.graphics.SimpleImageView

class SongsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var songs: List<Song>

    override fun getItemCount() = songs.size

    override fun getItemId(position: Int) = songs[position].id

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val context = parent.context
        val itemView = LayoutInflater.from(context).inflate(R.layout.library_song_item, parent, false)
        val viewHolder = ViewHolder(itemView)
        itemView.setOnClickListener { view ->
            val song = songs[viewHolder.index]
        }
        viewHolder.moreButton.setOnClickListener {
        }
        return viewHolder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = songs[position]
        val viewHolder = holder as ViewHolder
        // Skip rebinding when the holder already shows this exact song at this position
        if (viewHolder.song === item && viewHolder.index == position) return
        viewHolder.song = item
        viewHolder.index = position
        viewHolder.title.text = item.title
        viewHolder.subtitle.text = item.artist
        // The image is set in a later message-queue turn rather than during the bind itself.
        viewHolder.thumbnail.post { viewHolder.thumbnail.setImageURI(item.thumbnailUri) }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var song: Song? = null
        /**
         * -1 marks a holder that has never been bound, so its first bind never hits the skip
         * check.
         */
        var index = -1
        /**
         * The !! makes holder creation fail at once if the layout lacks a view with this id.
         */
        val title = view.findViewById<TextView>(android.R.id.title)!!
        val subtitle = view.findViewById<TextView>(android.R.id.summary)!!
        val thumbnail = view.findViewById<SimpleImageView>(android.R.id.icon)!!
        val moreButton = view.findViewById<ThreeDotsIconButton>(android.R.id.button1)!!
    }

}

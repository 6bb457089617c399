/*
 * Hosts a search screen where each edit of the query field runs the library search again and
 * replaces the whole result list. Results come as media ids and are turned back into Song objects
 * through MediaLibrary. Ids that no longer match a song are dropped.
 */
package com.kyant.music.ui.search

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.kyant.jade.ui.recyclerview.AuxiliaryRecyclerView
import com.kyant.jade.ui.recyclerview.HorizontalDividerItemDecoration
import com.kyant.medialib.data.track.Song
import com.kyant.medialib.library.MediaLibrary
import com.kyant.music.R
import com.kyant.music.session.MediaItemTree
import com.kyant.music.ui.library.songs.SongsAdapter

/**
 * A query field over the library's songs, shown in the song list of the Songs tab.
 */
class SearchFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_search, container, false)

    /**
     * The lint warning is silenced because every query replaces the full list instead of applying
     * item-level changes.
     */
    @SuppressLint("NotifyDataSetChanged")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Each created view gets its own adapter, and each query change replaces that adapter's
        // songs list.
        val adapter = SongsAdapter()
        view.findViewById<AuxiliaryRecyclerView>(R.id.rv_search).run {
            layoutManager = LinearLayoutManager(context)
            this.adapter = adapter
            addItemDecoration(HorizontalDividerItemDecoration(76, 20))
        }
        view.findViewById<EditText>(R.id.et_search_query).doAfterTextChanged { text ->
            adapter.songs = search(text.toString())
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * The library's own search (MediaItemTree.search, best matches first); none for a blank query.
     */
    private fun search(query: String): List<Song> =
        if (query.isBlank()) emptyList() else MediaItemTree.search(query).mapNotNull { MediaLibrary.getSong(it.mediaId) }
}

/*
 * Hosts the songs list: it sets up the RecyclerView with a SongsAdapter and collects
 * MediaLibrary.songsFlow for as long as the view lifecycle lasts. Each emitted list replaces the
 * adapter's songs. The first non-empty load is reported as a range insert, and later loads as a
 * DiffUtil diff. After every emission the list scrolls back to the top.
 */
package com.kyant.music.ui.library.songs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.kyant.jade.ui.recyclerview.AuxiliaryRecyclerView
import com.kyant.jade.ui.recyclerview.HorizontalDividerItemDecoration
import com.kyant.medialib.library.MediaLibrary
import com.kyant.music.R
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class SongsFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = inflater.inflate(R.layout.fragment_library__songs, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<AuxiliaryRecyclerView>(R.id.rv_songs).run {
            this.adapter = SongsAdapter().also {
                // Starting empty makes the first emission take the plain insert branch.
                it.songs = emptyList()
            }
            recycledViewPool.setMaxRecycledViews(RecyclerView.INVALID_TYPE, 1)
            // The adapter does not override getItemViewType, so every row is type 0 and the pool
            // may keep any number of them.
            recycledViewPool.setMaxRecycledViews(
                0,
                Int.MAX_VALUE
            )
            setHasFixedSize(true)
            setItemViewCacheSize(5)
            layoutManager = LinearLayoutManager(context).apply { orientation = LinearLayoutManager.VERTICAL }
            adapter = this.adapter
            addItemDecoration(HorizontalDividerItemDecoration(76, 20))
            // The coroutine is tied to the view lifecycle, so collection stops when the view is
            // destroyed.
            viewLifecycleOwner.lifecycleScope.launch {
                MediaLibrary.songsFlow.collectLatest {
                    (this@run.adapter as SongsAdapter).let { adapter ->
                        val old = adapter.songs
                        adapter.songs = it
                        // An empty old list means a simple insert, e.g. 0 to 120 songs inserts
                        // positions 0 through 119; an empty new list inserts nothing.
                        if (old.isEmpty())
                            adapter.notifyItemRangeInserted(0, it.size)
                        else
                            DiffUtil.calculateDiff(object : DiffUtil.Callback() {
                                override fun getOldListSize() = old.size
                                override fun getNewListSize() = it.size
                                // Rows count as the same song when their mediaId matches, and as
                                // unchanged when the Song objects are equal; getOrNull turns a
                                // position beyond either list into null.
                                override fun areItemsTheSame(
                                    oldItemPosition: Int,
                                    newItemPosition: Int
                                ) = old.getOrNull(oldItemPosition)?.mediaId == it.getOrNull(newItemPosition)?.mediaId
                                override fun areContentsTheSame(
                                    oldItemPosition: Int,
                                    newItemPosition: Int
                                ) = old.getOrNull(oldItemPosition) == it.getOrNull(newItemPosition)
                            }).dispatchUpdatesTo(adapter)
                    }
                    // This runs after every emission, so any library update moves the view back to
                    // the first song.
                    scrollToPosition(0)
                }
            }
        }
    }
}

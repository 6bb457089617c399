/*
 * Shows the library's artists in a vertical list that follows MediaLibrary.artistsFlow. The view
 * gets an adapter that starts empty, then collects the flow in the view's lifecycle scope. Each
 * emission replaces the adapter's list: an empty previous list is reported as one range insert,
 * otherwise as a diff against it, and the list then scrolls to the top.
 */
package com.kyant.music.ui.library.artists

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

class ArtistsFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_library__artists, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Starting empty sends the first emission down the range-insert path.
        val adapter = ArtistsAdapter().apply {
            artists = emptyList<Any>()
        }

        view.findViewById<AuxiliaryRecyclerView>(R.id.rv_artists).apply {
            recycledViewPool.apply {
                setMaxRecycledViews(RecyclerView.INVALID_TYPE, 1)
                // View type 0 gets an unbounded pool, so its recycled rows are never dropped.
                setMaxRecycledViews(0, Int.MAX_VALUE)
            }
            setHasFixedSize(true)
            setItemViewCacheSize(5)
            layoutManager = LinearLayoutManager(context).apply {
                orientation = LinearLayoutManager.VERTICAL
            }
            this.adapter = adapter
            addItemDecoration(
                HorizontalDividerItemDecoration(76, 20)
            )

            // Collection stops when the view is destroyed.
            viewLifecycleOwner.lifecycleScope.launch {
                MediaLibrary.artistsFlow.collectLatest {
                    // The old list is kept before the swap because the diff compares it with the
                    // new one.
                    val oldArtists = adapter.artists
                    adapter.artists = it
                    if (oldArtists.isEmpty()) {
                        adapter.notifyItemRangeInserted(0, it.size)
                    } else {
                        DiffUtil.calculateDiff(object : DiffUtil.Callback() {
                            override fun getOldListSize(): Int = oldArtists.size

                            override fun getNewListSize(): Int = it.size

                            // Both checks use equality, so a changed artist counts as removed and
                            // reinserted, not updated in place.
                            override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
                                oldArtists[oldItemPosition] == it[newItemPosition]

                            override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
                                oldArtists[oldItemPosition] == it[newItemPosition]
                        }).dispatchUpdatesTo(adapter)
                    }
                    // This runs after every emission, even an unchanged list.
                    scrollToPosition(0)
                }
            }
        }
    }
}

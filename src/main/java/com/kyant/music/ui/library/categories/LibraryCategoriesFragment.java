/*
 * Shows the library categories as a vertical list. The layout is inflated, then the list view's
 * recycling and caching are tuned, a vertical linear layout manager is set, the seven category
 * singletons are handed to the adapter in a fixed order, and dividers are added.
 */
package com.kyant.music.ui.library.categories;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.kyant.jade.ui.recyclerview.AuxiliaryRecyclerView;
import com.kyant.jade.ui.recyclerview.HorizontalDividerItemDecoration;
import com.kyant.music.R;
import com.kyant.music.ui.library.artists.ArtistsAdapter;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class LibraryCategoriesFragment extends Fragment {
    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                                   @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_library, container, false);
    }

    @Override
    public final void onViewCreated(@NonNull final View view, @Nullable Bundle savedInstanceState) {
        final AuxiliaryRecyclerView recyclerView = view.findViewById(R.id.rv_library_categories);
        RecyclerView.RecycledViewPool recycledViewPool = recyclerView.getRecycledViewPool();
        // The invalid view type keeps at most one recycled view, while type 0 gets an unbounded
        // pool, so no row of that type is dropped for lack of room.
        recycledViewPool.setMaxRecycledViews(RecyclerView.INVALID_TYPE, 1);
        recycledViewPool.setMaxRecycledViews(0, Integer.MAX_VALUE);
        // A fixed size lets RecyclerView skip re-measuring itself when the adapter contents
        // change.
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(5);
        LinearLayoutManager layoutManager = new LinearLayoutManager(recyclerView.getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // List positions follow the array order, from Songs at 0 to Playlists at 6, each entry
        // being its class's shared INSTANCE.
        List<LibraryCategory> categories = CollectionsKt.listOf(new LibraryCategory[]{
                SongsCategory.INSTANCE,
                AlbumsCategory.INSTANCE,
                ArtistsCategory.INSTANCE,
                GenresCategory.INSTANCE,
                YearsCategory.INSTANCE,
                FoldersCategory.INSTANCE,
                PlaylistsCategory.INSTANCE
        });
        recyclerView.setAdapter(new ArtistsAdapter(categories));
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration(16, 0f));
    }
}

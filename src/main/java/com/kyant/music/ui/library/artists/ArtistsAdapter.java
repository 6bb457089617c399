package com.kyant.music.ui.library.artists;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.kyant.medialib.data.group.Artist;
import com.kyant.medialib.data.track.Song;
import com.kyant.music.R;
import com.kyant.music.ui.library.categories.LibraryCategoryViewHolder;
import com.kyant.music.ui.library.categories.LibraryCategory;
import com.kyant.music.ui.nowplaying.PlayerControlClickListener;

import java.util.List;

// Serves both the artists list (listType 0) and the library categories list (listType 1)
public final class ArtistsAdapter extends RecyclerView.Adapter {
    public final int listType;
    /**
     * The no-argument constructor leaves this unset. It must be assigned before the adapter is
     * asked for its count or items.
     */
    public List artists;

    public ArtistsAdapter() {
        this.listType = 0;
    }

    public ArtistsAdapter(List artists) {
        this.listType = 1;
        this.artists = artists;
    }

    public final int getItemCount() {
        switch (this.listType) {
            case 0:
                return this.artists.size();
            default:
                return this.artists.size();
        }
    }

    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int index) {
        switch (this.listType) {
            case 0:
                Artist artist = (Artist) this.artists.get(index);
                ArtistViewHolder artistHolder = (ArtistViewHolder) holder;
                // Skips rebinding when the holder already shows this exact artist object at this
                // position. The comparison is by reference, so an equal but new Artist object
                // still rebinds.
                if (artistHolder.artist != artist || artistHolder.index != index) {
                    artistHolder.artist = artist;
                    artistHolder.index = index;
                    artistHolder.title.setText(artist.title);
                    artistHolder.subtitle.setText(artist.getSongs().size() + " songs");
                    // The thumbnail work is posted to the view's queue rather than run during
                    // binding.
                    // It shows the thumbnail of the artist's first song.
                    artistHolder.thumbnail.post(() -> {
                        Song song = artist.getSongs().isEmpty() ? null : artist.getSongs().get(0);
                        artistHolder.thumbnail.setImageURI(song == null ? null : song.getThumbnailUri());
                    });
                    return;
                }
                return;
            default:
                LibraryCategory libraryCategory = (LibraryCategory) this.artists.get(index);
                LibraryCategoryViewHolder categoryHolder = (LibraryCategoryViewHolder) holder;
                // Category rows are rebound on every call, with no skip check.
                categoryHolder.category = libraryCategory;
                categoryHolder.title.setText(libraryCategory.label);
                return;
        }
    }

    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup recyclerView, int viewType) {
        // Any listType other than 0 produces category holders.
        return this.listType != 0 ? createCategoryViewHolder(recyclerView) : createArtistViewHolder(recyclerView);
    }

    private final RecyclerView.ViewHolder createArtistViewHolder(ViewGroup parent) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_artist, parent, false);
        ArtistViewHolder artistHolder = new ArtistViewHolder(itemView);
        // The row and its more button get separate instances of NPContainer's PlayerControlClickListener, whose case 1 does nothing.
        itemView.setOnClickListener(new PlayerControlClickListener(1));
        artistHolder.moreButton.setOnClickListener(new PlayerControlClickListener(1));
        return artistHolder;
    }

    private final RecyclerView.ViewHolder createCategoryViewHolder(ViewGroup parent) {
        Context context = parent.getContext();
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_library_category, parent, false);
        LibraryCategoryViewHolder categoryHolder = new LibraryCategoryViewHolder(itemView);
        // The listener captures the holder rather than a category, and onBindViewHolder updates
        // holder.category on every bind. The category's screen goes on the back stack over the
        // list, which the tab buttons pop.
        itemView.setOnClickListener(v -> ((FragmentActivity) context).getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.fragment_slide_in_vertically, R.anim.fragment_slide_out_vertically)
                .replace(R.id.fragment_container, categoryHolder.category.createFragment())
                .addToBackStack(null)
                .commit());
        return categoryHolder;
    }
}

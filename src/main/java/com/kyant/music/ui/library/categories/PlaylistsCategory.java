/*
 * Singleton playlist category labelled with the playlists string; each createFragment call returns
 * a new SongsFragment.
 */
package com.kyant.music.ui.library.categories;

import androidx.fragment.app.Fragment;

import com.kyant.music.R;
import com.kyant.music.ui.library.songs.SongsFragment;

public final class PlaylistsCategory extends LibraryCategory {
    public static final PlaylistsCategory INSTANCE = new PlaylistsCategory(R.string.playlists);

    public PlaylistsCategory(int label) {
        super(label);
    }

    @Override
    public final Fragment createFragment() {
        return new SongsFragment();
    }

    /**
     * Any PlaylistsCategory equals any other whatever its label, so the constant hashCode below
     * stays consistent with equals.
     */
    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        return o instanceof PlaylistsCategory;
    }

    @Override
    public final int hashCode() {
        return -1355871537;
    }

    @Override
    public final String toString() {
        return "PlaylistsCategory";
    }
}

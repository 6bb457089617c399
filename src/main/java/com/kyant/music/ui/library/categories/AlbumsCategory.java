/*
 * Singleton album category labelled with the albums string; each createFragment call returns a new
 * SongsFragment.
 */
package com.kyant.music.ui.library.categories;

import androidx.fragment.app.Fragment;

import com.kyant.music.R;
import com.kyant.music.ui.library.songs.SongsFragment;

public final class AlbumsCategory extends LibraryCategory {
    public static final AlbumsCategory INSTANCE = new AlbumsCategory(R.string.albums);

    public AlbumsCategory(int label) {
        super(label);
    }

    @Override
    public final Fragment createFragment() {
        return new SongsFragment();
    }

    /**
     * Any AlbumsCategory equals any other whatever its label, so the constant hashCode below stays
     * consistent with equals.
     */
    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        return o instanceof AlbumsCategory;
    }

    @Override
    public final int hashCode() {
        return -1310425806;
    }

    @Override
    public final String toString() {
        return "AlbumsCategory";
    }
}

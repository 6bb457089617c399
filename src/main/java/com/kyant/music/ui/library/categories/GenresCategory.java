/*
 * Singleton genre category labelled with the genres string; each createFragment call returns a new
 * SongsFragment.
 */
package com.kyant.music.ui.library.categories;

import androidx.fragment.app.Fragment;

import com.kyant.music.R;
import com.kyant.music.ui.library.songs.SongsFragment;

public final class GenresCategory extends LibraryCategory {
    public static final GenresCategory INSTANCE = new GenresCategory(R.string.genres);

    public GenresCategory(int label) {
        super(label);
    }

    @Override
    public final Fragment createFragment() {
        return new SongsFragment();
    }

    /**
     * Any GenresCategory equals any other whatever its label, so the constant hashCode below stays
     * consistent with equals.
     */
    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        return o instanceof GenresCategory;
    }

    @Override
    public final int hashCode() {
        return 1927030942;
    }

    @Override
    public final String toString() {
        return "GenresCategory";
    }
}

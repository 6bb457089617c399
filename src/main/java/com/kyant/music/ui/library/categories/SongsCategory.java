/*
 * Singleton song category labelled with the songs string; each createFragment call returns a new
 * SongsFragment.
 */
package com.kyant.music.ui.library.categories;

import androidx.fragment.app.Fragment;

import com.kyant.music.R;
import com.kyant.music.ui.library.songs.SongsFragment;

public final class SongsCategory extends LibraryCategory {
    public static final SongsCategory INSTANCE = new SongsCategory(R.string.songs);

    public SongsCategory(int label) {
        super(label);
    }

    @Override
    public final Fragment createFragment() {
        return new SongsFragment();
    }

    /**
     * Any SongsCategory equals any other whatever its label, so the constant hashCode below stays
     * consistent with equals.
     */
    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        return o instanceof SongsCategory;
    }

    @Override
    public final int hashCode() {
        return -1868367124;
    }

    @Override
    public final String toString() {
        return "SongsCategory";
    }
}

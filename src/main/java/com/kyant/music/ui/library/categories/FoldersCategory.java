/*
 * Singleton folder category labelled with the folders string; each createFragment call returns a
 * new SongsFragment.
 */
package com.kyant.music.ui.library.categories;

import androidx.fragment.app.Fragment;

import com.kyant.music.R;
import com.kyant.music.ui.library.songs.SongsFragment;

public final class FoldersCategory extends LibraryCategory {
    public static final FoldersCategory INSTANCE = new FoldersCategory(R.string.folders);

    public FoldersCategory(int label) {
        super(label);
    }

    @Override
    public final Fragment createFragment() {
        return new SongsFragment();
    }

    /**
     * Any FoldersCategory equals any other whatever its label, so the constant hashCode below
     * stays consistent with equals.
     */
    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        return o instanceof FoldersCategory;
    }

    @Override
    public final int hashCode() {
        return -247147597;
    }

    @Override
    public final String toString() {
        return "FoldersCategory";
    }
}

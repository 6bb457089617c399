/*
 * Singleton artist category labelled with the artists string; each createFragment call builds a
 * new ArtistsFragment.
 */
package com.kyant.music.ui.library.categories;

import androidx.fragment.app.Fragment;

import com.kyant.music.R;
import com.kyant.music.ui.library.artists.ArtistsFragment;

public final class ArtistsCategory extends LibraryCategory {
    public static final ArtistsCategory INSTANCE = new ArtistsCategory(R.string.artists);

    public ArtistsCategory(int label) {
        super(label);
    }

    @Override
    public final Fragment createFragment() {
        return new ArtistsFragment();
    }

    /**
     * Any ArtistsCategory equals any other whatever its label, so the constant hashCode below
     * stays consistent with equals.
     */
    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        return o instanceof ArtistsCategory;
    }

    @Override
    public final int hashCode() {
        return 2100966650;
    }

    @Override
    public final String toString() {
        return "ArtistsCategory";
    }
}

/*
 * Singleton year category labelled with the years string; each createFragment call returns a new
 * SongsFragment.
 */
package com.kyant.music.ui.library.categories;

import androidx.fragment.app.Fragment;

import com.kyant.music.R;
import com.kyant.music.ui.library.songs.SongsFragment;

public final class YearsCategory extends LibraryCategory {
    public static final YearsCategory INSTANCE = new YearsCategory(R.string.years);

    public YearsCategory(int label) {
        super(label);
    }

    @Override
    public final Fragment createFragment() {
        return new SongsFragment();
    }

    /**
     * Any YearsCategory equals any other whatever its label, so the constant hashCode below stays
     * consistent with equals.
     */
    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        return o instanceof YearsCategory;
    }

    @Override
    public final int hashCode() {
        return -900762428;
    }

    @Override
    public final String toString() {
        return "YearsCategory";
    }
}

/*
 * Base category holding a string resource label; subclasses supply the fragment it opens.
 */
package com.kyant.music.ui.library.categories;

import androidx.fragment.app.Fragment;

public abstract class LibraryCategory {
    public final int label;

    public LibraryCategory(int label) {
        this.label = label;
    }

    public abstract Fragment createFragment();
}

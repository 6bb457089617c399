/*
 * Row holder for one category that looks up and keeps its title TextView.
 */
package com.kyant.music.ui.library.categories;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.kyant.music.R;

public final class LibraryCategoryViewHolder extends RecyclerView.ViewHolder {
    public final TextView title;

    public LibraryCategoryViewHolder(View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.tv_library_category);
    }

    /**
     * Set when the holder is bound; the constructor leaves it null.
     */
    public LibraryCategory category;
}

/*
 * Holds the views of one artist row, plus the artist and position it was last bound to. The
 * adapter compares both against the new item to skip rebinding an unchanged row.
 */
package com.kyant.music.ui.library.artists;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.kyant.jade.ui.image.FastImageView;
import com.kyant.medialib.data.group.Artist;
import com.kyant.music.R;

public final class ArtistViewHolder extends RecyclerView.ViewHolder {
    public Artist artist;
    /**
     * No valid position is -1, so the first bind always fills the views.
     */
    public int index = -1;
    public final ImageButton moreButton;
    public final TextView subtitle;
    public final FastImageView thumbnail;
    public final TextView title;

    public ArtistViewHolder(View itemView) {
        super(itemView);
        this.title = itemView.findViewById(R.id.tv_artist_title);
        this.subtitle = itemView.findViewById(R.id.tv_artist_subtitle);
        this.thumbnail = itemView.findViewById(R.id.img_artist);
        this.moreButton = itemView.findViewById(R.id.artist_options);
    }
}

/*
 * Dialog button listener that starts LogDetailsActivity from the held library activity; the
 * clicked dialog and the button index are ignored.
 */
package com.kyant.music.analytics;

import android.content.DialogInterface;
import android.content.Intent;

import com.kyant.music.library.LibraryActivity;

public final class OpenLogDetailsListener implements DialogInterface.OnClickListener {
    public final LibraryActivity activity;

    public OpenLogDetailsListener(LibraryActivity libraryActivity) {
        this.activity = libraryActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // An activity is used as the Intent context, so no new-task flag is needed.
        this.activity.startActivity(new Intent(this.activity, LogDetailsActivity.class));
    }
}

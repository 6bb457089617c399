/*
 * A single click listener with two behaviours picked by classId; the types of the two object
 * fields depend on that case. Case 0 shares the log file, then shows a confirmation dialog that
 * cannot be cancelled. Its "Yes" deletes the logs, "Retry" is wired after the dialog shows, and
 * "Cancel" does nothing. The first dialog is then dismissed. Any other case turns every song in
 * the adapter into a Playable and queues them, starting at the tapped row.
 */
package com.kyant.music.analytics;

import android.content.ContentUris;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import androidx.appcompat.app.AlertController$AlertParams;
import androidx.appcompat.app.AlertDialog;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.kyant.audiox.player.Playable;
import com.kyant.audiox.player.internal.AudioPlayerImpl;
import com.kyant.music.data.items.Song;
import com.kyant.music.library.LibraryActivity;
import com.kyant.music.library.SongsAdapter;
import com.kyant.music.library.SongsAdapter$ViewHolder;

import java.util.ArrayList;
import java.util.List;

import kotlin.ResultKt;
import kotlin.text.CharsKt;

/**
 * classId 0 shares the log file and asks for confirmation. Any other value plays the adapter's
 * songs.
 */
public final class ShareLogOrPlayClickListener implements View.OnClickListener {
    public final int classId;
    /**
     * This is a LibraryActivity in case 0 and a SongsAdapter otherwise; a mismatched type throws
     * ClassCastException.
     */
    public final Object f$0;
    /**
     * This is the dialog to dismiss in case 0 and the tapped row's SongsAdapter$ViewHolder
     * otherwise.
     */
    public final Object f$1;

    @Override
    public final void onClick(View view) {
        switch (classId) {
            case 0:
                LibraryActivity libraryActivity = (LibraryActivity) this.f$0;
                ResultKt.shareLogFile(libraryActivity);
                MaterialAlertDialogBuilder materialAlertDialogBuilder = new MaterialAlertDialogBuilder(libraryActivity);
                // The builder's parameters are written directly instead of through setter calls.
                AlertController$AlertParams params = (AlertController$AlertParams) materialAlertDialogBuilder.P;
                params.mTitle = "Shared successfully?";
                AlertDialog alertDialog = (AlertDialog) this.f$1;
                DeleteLogsListener positiveListener = new DeleteLogsListener(
                        libraryActivity, alertDialog);
                params.mPositiveButtonText = "Yes";
                params.mPositiveButtonListener = positiveListener;
                // No neutral listener is set here; LogDialogShowListener with id 1 attaches it
                // once the dialog is shown.
                params.mNeutralButtonText = "Retry";
                CancelListener negativeListener = new CancelListener();
                params.mNegativeButtonText = "Cancel";
                params.mNegativeButtonListener = negativeListener;
                // Back presses and outside touches do not close the dialog, so the user must
                // choose a button.
                params.mCancelable = false;
                AlertDialog create = materialAlertDialogBuilder.create();
                create.setOnShowListener(new LogDialogShowListener(create, libraryActivity, 1));
                create.show();
                // The original dialog is dismissed only after the confirmation dialog is showing.
                alertDialog.dismiss();
                break;
            default:
                AudioPlayerImpl audioPlayerImpl = CharsKt.player;
                if (audioPlayerImpl == null) {
                    throw new IllegalStateException("LocalPlayer is not set");
                }
                List list = ((SongsAdapter) this.f$0).songs;
                int size = list.size();
                // The list is presized to the song count, since exactly one Playable is added per
                // song.
                ArrayList arrayList = new ArrayList(size);
                int i = 0;
                while (i < list.size()) {
                    Song song = (Song) list.get(i);
                    // The key is built from the app's own id, so id 42 gives "song:42".
                    String str = "song:" + song.id;
                    Uri withAppendedId = ContentUris.withAppendedId(
                            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                            song.mediaStoreId);
                    arrayList.add(new Playable(withAppendedId, str));
                    i++;
                }
                // The queue keeps the adapter's order, so the holder's index points at the same
                // song in the queue.
                audioPlayerImpl.setQueue(
                        "All songs",
                        arrayList, ((SongsAdapter$ViewHolder) this.f$1).index);
                break;
        }
    }

    public ShareLogOrPlayClickListener(int i, Object obj, Object obj2) {
        this.classId = i;
        this.f$0 = obj;
        this.f$1 = obj2;
    }
}

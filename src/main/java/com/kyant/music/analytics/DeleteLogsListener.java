/*
 * When clicked, it deletes the logs directory under the app's files dir, creates it again empty,
 * clears the shared hasLog flag, and dismisses the dialog it was given.
 */
package com.kyant.music.analytics;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.kyant.music.library.LibraryActivity;

import java.io.File;

import kotlin.ResultKt;
import kotlin.io.FilesKt;

public final class DeleteLogsListener implements DialogInterface.OnClickListener {
    public final AlertDialog dialog;
    public final LibraryActivity activity;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        try {
            File file = new File(this.activity.getFilesDir(), "logs");
            FilesKt.deleteRecursively(file);
            // The directory is recreated so that later logging finds it again, as it did after app
            // startup.
            file.mkdirs();
            ResultKt.hasLog = false;
        } catch (Exception ignored) {
        } catch (Throwable e) {
            throw e;
        }
        // This dismisses the stored dialog, not the dialogInterface that was clicked.
        this.dialog.dismiss();
    }

    public DeleteLogsListener(LibraryActivity libraryActivity, AlertDialog alertDialog) {
        this.activity = libraryActivity;
        this.dialog = alertDialog;
    }
}

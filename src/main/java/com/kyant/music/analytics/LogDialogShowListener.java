/*
 * Attaches a click listener to one button of the held dialog when that dialog is shown. It is done
 * in onShow because the dialog's button views are created during show().
 */
package com.kyant.music.analytics;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.kyant.music.library.LibraryActivity;

/**
 * classId 0 wires the positive button. Any other value wires the neutral button.
 */
public final class LogDialogShowListener implements DialogInterface.OnShowListener {
    public final int classId;
    public final AlertDialog dialog;
    public final LibraryActivity activity;

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        switch (classId) {
            case 0:
                AlertDialog alertDialog = this.dialog;
                // Setting the button's own View listener replaces the dialog's default click
                // handling, so the dialog stays open until ShareLogOrPlayClickListener dismisses
                // it.
                alertDialog.mAlert.mButtonPositive.setOnClickListener(new ShareLogOrPlayClickListener(0,
                        this.activity, alertDialog));
                break;
            default:
                // This wires the neutral "Retry" button, which ShareLogOrPlayClickListener creates
                // without a listener.
                this.dialog.mAlert.mButtonNeutral.setOnClickListener(new RetryShareOrSongMenuListener(0,
                        this.activity));
                break;
        }
    }

    public LogDialogShowListener(AlertDialog alertDialog, LibraryActivity libraryActivity,
            int i) {
        this.classId = i;
        this.dialog = alertDialog;
        this.activity = libraryActivity;
    }
}

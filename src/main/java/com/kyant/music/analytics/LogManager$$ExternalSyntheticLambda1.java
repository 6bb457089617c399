package com.kyant.music.analytics;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.kyant.music.library.LibraryActivity;

/**
 * $r8$classId 0 wires the positive button. Any other value wires the neutral button.
 */
public final class LogManager$$ExternalSyntheticLambda1 implements DialogInterface.OnShowListener {
    public final int $r8$classId;
    public final AlertDialog dialog;
    public final LibraryActivity activity;

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        // The handlers are attached in onShow because a replaced button listener does not dismiss
        // the dialog. The dialog stays open after a share or a retry.
        switch ($r8$classId) {
            case 0:
                AlertDialog alertDialog = this.dialog;
                alertDialog.mAlert.mButtonPositive.setOnClickListener(new LogManager$$ExternalSyntheticLambda2(0,
                        this.activity, alertDialog));
                break;
            default:
                this.dialog.mAlert.mButtonNeutral.setOnClickListener(new LogManager$$ExternalSyntheticLambda6(0,
                        this.activity));
                break;
        }
    }

    public LogManager$$ExternalSyntheticLambda1(AlertDialog alertDialog, LibraryActivity libraryActivity,
            int i) {
        this.$r8$classId = i;
        this.dialog = alertDialog;
        this.activity = libraryActivity;
    }
}

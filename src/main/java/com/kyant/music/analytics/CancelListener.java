/*
 * Dialog button listener with an empty body; clicking it runs no app code.
 */
package com.kyant.music.analytics;

import android.content.DialogInterface;

public final class CancelListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
    }
}

/*
 * Settings screen that draws edge to edge over a background colour taken from the dynamic palette.
 * It holds one seek bar whose position, when released, is turned into a rotation angle and shown
 * in a text view.
 */
package com.kyant.music;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.core.view.WindowCompat;

import com.kyant.jade.palette.JadePalette;
import com.kyant.jade.utils.UiParams;

public final class SettingsActivity extends FragmentActivity {

    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Lets the content extend behind the system bars before UiParams.update is applied to the
        // same window.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        UiParams.update(this, getWindow());
        getWindow().setBackgroundDrawable(new ColorDrawable(JadePalette.dynamicScheme.getTone(JadePalette.JadeStyle.neutralPaletteStyle, 94.0d, 12.0d).toArgb()));
        setContentView(R.layout.activity_settings);
        // Declared final so the listener below can capture it; the text stays as the layout set it
        // until the first release.
        final TextView textView = findViewById(R.id.tv_rotation);
        final SeekBar seekBar = findViewById(R.id.seekbar_rotation);
        // Progress 50 is the midpoint, which the listener maps to 0 degrees.
        seekBar.setProgress(50);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public final void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            }

            public final void onStartTrackingTouch(SeekBar bar) {
            }

            // Example: releasing at progress 75 gives (75 - 50) * 180 / 50 = 90.0; dragging alone
            // changes nothing.
            public final void onStopTrackingTouch(SeekBar bar) {
                // Maps progress 0..100 to a rotation of -180..180 degrees
                textView.setText(String.valueOf((((double) (seekBar.getProgress() - 50)) * 180.0d) / 50.0d));
            }
        });
    }
}

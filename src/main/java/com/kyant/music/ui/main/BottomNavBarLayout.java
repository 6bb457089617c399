/*
 * Keeps this horizontal bar above the system navigation bar: whenever window insets reach it, it
 * sets its own bottom margin to the bottom system-bar inset. The margin is applied only when the
 * parent supplies MarginLayoutParams.
 */
package com.kyant.music.ui.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class BottomNavBarLayout extends LinearLayout {
    public BottomNavBarLayout(@NotNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        ViewCompat.setOnApplyWindowInsetsListener(this, (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());

            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            if (layoutParams instanceof MarginLayoutParams) {
                ((MarginLayoutParams) layoutParams).bottomMargin = systemBars.bottom;
            }

            // The insets are returned unconsumed, so the children still receive them.
            return insets;
        });
    }
}

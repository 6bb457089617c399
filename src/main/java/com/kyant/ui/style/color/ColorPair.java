/*
 * Immutable pair of colors, a background and a foreground, each kept as a packed Compose Color
 * long, with value equality and a readable text form.
 */
package com.kyant.ui.style.color;

import androidx.compose.ui.graphics.Color;

public final class ColorPair {
    public static final ColorPair Unspecified;
    public final long background;
    public final long foreground;

    static {
        // Shared pair with both colors unspecified.
        Unspecified = new ColorPair(Color.Unspecified, Color.Unspecified);
    }

    public ColorPair(long background, long foreground) {
        this.background = background;
        this.foreground = foreground;
    }

    @Override
    public final int hashCode() {
        int hash1 = Long.hashCode(background) * 31;
        return Long.hashCode(foreground) + hash1;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ColorPair)) {
            return false;
        }
        ColorPair pair = (ColorPair) obj;
        // Colors are compared through Color's own equality on the packed longs, matching hashCode,
        // which hashes the same two longs.
        if (!Color.equals_impl0(background, pair.background)) {
            return false;
        }
        if (!Color.equals_impl0(foreground, pair.foreground)) {
            return false;
        }
        return true;
    }

    @Override
    public final String toString() {
        return "ColorPair(background=" + Color.toString_impl(background) + ", foreground=" + Color.toString_impl(foreground) + ")";
    }
}

/*
 * Preset corner sets that are shared across the UI, each using one radius on all four corners.
 */
package com.kyant.ui.style.shape;

public abstract class Rounding {
    public static final Corners Large;
    public static final Corners Medium;
    public static final Corners Small;
    public static final Corners ExtraSmall;

    static {
        // Radii are in dp: 16, 12, 8 and 4, from Large down to ExtraSmall.
        float large = 16;
        Large = new Corners(large, large, large, large);
        float medium = 12;
        Medium = new Corners(medium, medium, medium, medium);
        float small = 8;
        Small = new Corners(small, small, small, small);
        float extraSmall = 4;
        ExtraSmall = new Corners(extraSmall, extraSmall, extraSmall, extraSmall);
    }
}

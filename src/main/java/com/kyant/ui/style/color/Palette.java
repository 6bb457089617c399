/*
 * Plain holder for a set of color-scheme values: an accent color, five flags, and nine colors
 * stored as packed Compose Color longs. Nothing is derived here. The constructor only copies its
 * arguments into final fields, so every value is fixed once the object is built.
 */
package com.kyant.ui.style.color;

public final class Palette {
    public final long accentColor;
    public final boolean isLight;
    public final boolean isAccessible;
    public final boolean isMonochrome;
    public final boolean useBaselineBackgroundColors;
    public final boolean displayP3;
    public final long primary;
    public final long onPrimary;
    public final long lightPrimary;
    public final long onLightPrimary;
    public final long background;
    public final long onBackground;
    public final long surface;
    public final long onSurface;
    public final long gray;

    /**
     * Arguments map one-to-one onto the fields in declared order. The class defines no equals or
     * hashCode, so two palettes with equal values are still distinct objects.
     */
    public Palette(long accentColor, boolean isLight, boolean isAccessible, boolean isMonochrome, boolean useBaselineBackgroundColors, boolean displayP3, long primary, long onPrimary, long lightPrimary, long onLightPrimary, long background, long onBackground, long surface, long onSurface, long gray) {
        this.accentColor = accentColor;
        this.isLight = isLight;
        this.isAccessible = isAccessible;
        this.isMonochrome = isMonochrome;
        this.useBaselineBackgroundColors = useBaselineBackgroundColors;
        this.displayP3 = displayP3;
        this.primary = primary;
        this.onPrimary = onPrimary;
        this.lightPrimary = lightPrimary;
        this.onLightPrimary = onLightPrimary;
        this.background = background;
        this.onBackground = onBackground;
        this.surface = surface;
        this.onSurface = onSurface;
        this.gray = gray;
    }
}

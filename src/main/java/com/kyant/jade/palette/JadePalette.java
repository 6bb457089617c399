/*
 * Builds the app's color table from a tone-based dynamic scheme. At class load a default scheme is
 * created from hue 140, chroma 10 and tone 50, with its boolean flag set to the negation of
 * UiParams.isLightTheme. The static initializer then turns that scheme into colorArray through
 * toColorArray. Every toColorArray lookup goes through one of the five palette styles that
 * JadeStyle supplies.
 */
package com.kyant.jade.palette;

import com.kyant.hct.DynamicScheme;
import com.kyant.hct.Hct;
import com.kyant.hct.TonalPaletteStyle;
import com.kyant.jade.utils.UiParams;

public abstract class JadePalette {
    /**
     * Public and reassignable; assigning a new scheme does not refresh colorArray, which must be
     * rebuilt by passing the scheme to toColorArray.
     */
    public static DynamicScheme dynamicScheme = new DynamicScheme(new Hct(140, 10, 50), !UiParams.isLightTheme);
    public static int[] colorArray;

    static {
        // Runs once at class load, after the dynamicScheme initializer, because Java runs static
        // field initializers and static blocks in textual order.
        colorArray = toColorArray(dynamicScheme);
    }

    /**
     * Returns 47 ARGB colors whose meaning is purely positional: 18 neutral entries come first.
     * Then come primary, secondary, tertiary and error groups of 5, 4, 4 and 4. Last are 12
     * entries in groups of four for primary, secondary and tertiary, each passing the same tone
     * twice. Inserting or reordering an entry shifts every later index that readers of the array
     * rely on.
     */
    public static int[] toColorArray(DynamicScheme dynamicScheme) {
        return new int[]{
                dynamicScheme.getTone(JadeStyle.neutralPaletteStyle, 98, 6).toArgb(),
                dynamicScheme.getTone(JadeStyle.neutralPaletteStyle, 87, 6).toArgb(),
                dynamicScheme.getTone(JadeStyle.neutralPaletteStyle, 98, 24).toArgb(),
                dynamicScheme.getTone(JadeStyle.neutralPaletteStyle, 100, 4).toArgb(),
                dynamicScheme.getTone(JadeStyle.neutralPaletteStyle, 96, 10).toArgb(),
                dynamicScheme.getTone(JadeStyle.neutralPaletteStyle, 94, 12).toArgb(),
                dynamicScheme.getTone(JadeStyle.neutralPaletteStyle, 92, 17).toArgb(),
                dynamicScheme.getTone(JadeStyle.neutralPaletteStyle, 90, 22).toArgb(),
                dynamicScheme.getTone(JadeStyle.neutralPaletteStyle, 10, 90).toArgb(),
                dynamicScheme.getTone(JadeStyle.neutralPaletteStyle, 90, 30).toArgb(),
                dynamicScheme.getTone(JadeStyle.neutralPaletteStyle, 30, 80).toArgb(),
                dynamicScheme.getTone(JadeStyle.neutralPaletteStyle, 20, 90).toArgb(),
                dynamicScheme.getTone(JadeStyle.neutralPaletteStyle, 95, 20).toArgb(),
                dynamicScheme.getTone(JadeStyle.neutralPaletteStyle, 60, 50).toArgb(),
                dynamicScheme.getTone(JadeStyle.neutralPaletteStyle, 80, 30).toArgb(),
                dynamicScheme.getTone(JadeStyle.neutralPaletteStyle, 0, 0).toArgb(),
                dynamicScheme.getTone(JadeStyle.neutralPaletteStyle, 0, 0).toArgb(),
                dynamicScheme.getTone(JadeStyle.neutralPaletteStyle, 40, 80).toArgb(),
                dynamicScheme.getTone(JadeStyle.primaryPaletteStyle, 40, 80).toArgb(),
                dynamicScheme.getTone(JadeStyle.primaryPaletteStyle, 100, 20).toArgb(),
                dynamicScheme.getTone(JadeStyle.primaryPaletteStyle, 90, 30).toArgb(),
                dynamicScheme.getTone(JadeStyle.primaryPaletteStyle, 30, 90).toArgb(),
                dynamicScheme.getTone(JadeStyle.primaryPaletteStyle, 80, 40).toArgb(),
                dynamicScheme.getTone(JadeStyle.secondaryPaletteStyle, 40, 80).toArgb(),
                dynamicScheme.getTone(JadeStyle.secondaryPaletteStyle, 100, 20).toArgb(),
                dynamicScheme.getTone(JadeStyle.secondaryPaletteStyle, 90, 30).toArgb(),
                dynamicScheme.getTone(JadeStyle.secondaryPaletteStyle, 10, 90).toArgb(),
                dynamicScheme.getTone(JadeStyle.tertiaryPaletteStyle, 40, 80).toArgb(),
                dynamicScheme.getTone(JadeStyle.tertiaryPaletteStyle, 100, 20).toArgb(),
                dynamicScheme.getTone(JadeStyle.tertiaryPaletteStyle, 90, 30).toArgb(),
                dynamicScheme.getTone(JadeStyle.tertiaryPaletteStyle, 30, 90).toArgb(),
                dynamicScheme.getTone(JadeStyle.errorPaletteStyle, 40, 80).toArgb(),
                dynamicScheme.getTone(JadeStyle.errorPaletteStyle, 100, 20).toArgb(),
                dynamicScheme.getTone(JadeStyle.errorPaletteStyle, 90, 30).toArgb(),
                dynamicScheme.getTone(JadeStyle.errorPaletteStyle, 30, 90).toArgb(),
                dynamicScheme.getTone(JadeStyle.primaryPaletteStyle, 90, 90).toArgb(),
                dynamicScheme.getTone(JadeStyle.primaryPaletteStyle, 80, 80).toArgb(),
                dynamicScheme.getTone(JadeStyle.primaryPaletteStyle, 10, 10).toArgb(),
                dynamicScheme.getTone(JadeStyle.primaryPaletteStyle, 30, 30).toArgb(),
                dynamicScheme.getTone(JadeStyle.secondaryPaletteStyle, 90, 90).toArgb(),
                dynamicScheme.getTone(JadeStyle.secondaryPaletteStyle, 80, 80).toArgb(),
                dynamicScheme.getTone(JadeStyle.secondaryPaletteStyle, 10, 10).toArgb(),
                dynamicScheme.getTone(JadeStyle.secondaryPaletteStyle, 30, 30).toArgb(),
                dynamicScheme.getTone(JadeStyle.tertiaryPaletteStyle, 90, 90).toArgb(),
                dynamicScheme.getTone(JadeStyle.tertiaryPaletteStyle, 80, 80).toArgb(),
                dynamicScheme.getTone(JadeStyle.tertiaryPaletteStyle, 10, 10).toArgb(),
                dynamicScheme.getTone(JadeStyle.tertiaryPaletteStyle, 30, 30).toArgb()
        };
    }

    /**
     * Holds the tonal palette styles used by toColorArray. Instances carry no state, so equals
     * accepts any JadeStyle and hashCode is a constant, which keeps the two consistent.
     */
    public static final class JadeStyle {
        public static final JadeStyle INSTANCE = new JadeStyle();
        /**
         * These styles are static, so every scheme passed to toColorArray shares them. Each gives
         * the palette's chroma, then its hue when that is not the source's.
         */
        public static final TonalPaletteStyle primaryPaletteStyle = new TonalPaletteStyle(hct -> Math.max(hct.getChroma(), 48.0));
        /**
         * Fixed chroma 16 whatever the source chroma, on the source hue.
         */
        public static final TonalPaletteStyle secondaryPaletteStyle = new TonalPaletteStyle(hct -> 16.0);
        /**
         * The hue is rotated by 60 degrees and wrapped: the default hue 140 gives 200, and 330
         * gives 30.
         */
        public static final TonalPaletteStyle tertiaryPaletteStyle = new TonalPaletteStyle(
                hct -> 24.0, hct -> (hct.getHue() + 60.0) % 360.0);
        /**
         * Fixed chroma 6 on the source hue; each of the first 18 colors comes from this palette.
         */
        public static final TonalPaletteStyle neutralPaletteStyle = new TonalPaletteStyle(hct -> 6.0);
        /**
         * The hue is pinned to 25 whatever the source, with the same chroma floor of 48 as the
         * primary palette.
         */
        public static final TonalPaletteStyle errorPaletteStyle = new TonalPaletteStyle(
                hct -> Math.max(hct.getChroma(), 48.0), hct -> 25.0);

        @Override
        public final boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof JadeStyle)) {
                return false;
            }
            return true;
        }

        @Override
        public final int hashCode() {
            return 823288583;
        }

        @Override
        public final String toString() {
            return "JadeStyle";
        }
    }
}

/*
 * Immutable pair of emphasis factors, one for content and one for icons, with value equality.
 */
package com.kyant.ui.style.color;

public final class Emphasis {
    public final float contentEmphasis;
    public final float iconEmphasis;
    /**
     * Both factors are 1.0.
     */
    public static final Emphasis Default = new Emphasis(1.0f, 1.0f);

    public Emphasis(float contentEmphasis, float iconEmphasis) {
        this.contentEmphasis = contentEmphasis;
        this.iconEmphasis = iconEmphasis;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Emphasis)) {
            return false;
        }
        Emphasis emphasis = (Emphasis) obj;
        // Float.compare treats NaN as equal to NaN and 0.0 as unlike -0.0, matching
        // Float.hashCode, so equal objects always hash alike.
        if (Float.compare(contentEmphasis, emphasis.contentEmphasis) != 0) {
            return false;
        }
        return Float.compare(iconEmphasis, emphasis.iconEmphasis) == 0;
    }

    @Override
    public final int hashCode() {
        int hash = Float.hashCode(contentEmphasis) * 31;
        return Float.hashCode(iconEmphasis) + hash;
    }

    @Override
    public final String toString() {
        return "Emphasis(contentEmphasis=" + contentEmphasis + ", iconEmphasis=" + iconEmphasis + ")";
    }
}

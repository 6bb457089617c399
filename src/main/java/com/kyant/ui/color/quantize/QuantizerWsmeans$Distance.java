/*
 * Holds a distance with an index so records can be ordered by distance alone.
 */
package com.kyant.ui.color.quantize;

import kotlin.UnsignedKt;

public final class QuantizerWsmeans$Distance implements Comparable {
    public double distance;
    public int index;

    @Override
    public final int compareTo(Object obj) {
        QuantizerWsmeans$Distance other = (QuantizerWsmeans$Distance) obj;
        UnsignedKt.checkNotNullParameter(other, "other");
        // Orders by distance, smallest first; the index is ignored, so equal distances compare as
        // 0.
        return Double.compare(this.distance, other.distance);
    }
}

/*
 * Four corner radii held as raw dp floats, running from top start around to bottom start. They can
 * be turned into a smooth rounded shape and are compared by value.
 */
package com.kyant.ui.style.shape;

import _COROUTINE._BOUNDARY$$ExternalSyntheticOutline0;

import androidx.compose.foundation.shape.DpCornerSize;
import androidx.compose.ui.unit.Dp;

import com.kyant.ui.graphics.SmoothRoundedCornerShape;

public final class Corners {
    public final float topStart;
    public final float topEnd;
    public final float bottomEnd;
    public final float bottomStart;

    public Corners(float topStart, float topEnd, float bottomEnd, float bottomStart) {
        this.topStart = topStart;
        this.topEnd = topEnd;
        this.bottomEnd = bottomEnd;
        this.bottomStart = bottomStart;
    }

    /**
     * Each call wraps every radius in its own DpCornerSize and builds a new shape, so a caller
     * that needs one stable shape has to keep the result.
     */
    public final SmoothRoundedCornerShape asSmoothRoundedShape() {
        return new SmoothRoundedCornerShape(new DpCornerSize(topStart), new DpCornerSize(topEnd), new DpCornerSize(bottomEnd), new DpCornerSize(bottomStart));
    }

    @Override
    public final int hashCode() {
        // The hash of topStart seeds the chain, the two middle radii go through a helper called
        // with the running value and 31, and the hash of bottomStart is added last.
        int hash = Float.hashCode(topStart) * 31;
        int hash1 = _BOUNDARY$$ExternalSyntheticOutline0.m(topEnd, hash, 31);
        int hash2 = _BOUNDARY$$ExternalSyntheticOutline0.m(bottomEnd, hash1, 31);
        return Float.hashCode(bottomStart) + hash2;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Corners)) {
            return false;
        }
        Corners corners = (Corners) obj;
        // Each radius is compared as a Dp value, in the same order that hashCode uses.
        if (!Dp.equals_impl0(topStart, corners.topStart)) {
            return false;
        }
        if (!Dp.equals_impl0(topEnd, corners.topEnd)) {
            return false;
        }
        if (!Dp.equals_impl0(bottomEnd, corners.bottomEnd)) {
            return false;
        }
        if (!Dp.equals_impl0(bottomStart, corners.bottomStart)) {
            return false;
        }
        return true;
    }

    @Override
    public final String toString() {
        return "Corners(topStart=" + Dp.toString_impl(topStart) + ", topEnd=" + Dp.toString_impl(topEnd) + ", bottomEnd=" + Dp.toString_impl(bottomEnd) + ", bottomStart=" + Dp.toString_impl(bottomStart) + ")";
    }
}

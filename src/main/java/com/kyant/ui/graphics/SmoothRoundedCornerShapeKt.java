/*
 * Factory helpers for the smooth shape: a shared circle-like preset, and a builder that uses one
 * radius for every corner.
 */
package com.kyant.ui.graphics;

import androidx.compose.foundation.shape.DpCornerSize;
import androidx.compose.foundation.shape.PercentCornerSize;

import kotlin.ResultKt;

public abstract class SmoothRoundedCornerShapeKt {
    public static final SmoothRoundedCornerShape SmoothCircleShape;

    static {
        // 50 percent on each corner, with one size object shared by all four.
        PercentCornerSize size = ResultKt.CornerSize(50);
        SmoothCircleShape = new SmoothRoundedCornerShape(size, size, size, size);
    }

    public static final SmoothRoundedCornerShape SmoothRoundedCornerShape_0680j_4(float cornerRadius) {
        DpCornerSize size = new DpCornerSize(cornerRadius);
        return new SmoothRoundedCornerShape(size, size, size, size);
    }
}

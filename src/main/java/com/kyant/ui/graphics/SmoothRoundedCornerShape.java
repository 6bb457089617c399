/*
 * Builds the outline of a rectangle whose four corners are rounded with quadratic curves instead
 * of circular arcs, and each corner reaches further along its edges than its nominal size. The
 * base class resolves the four CornerSize values to pixel floats and passes them to createOutline.
 * Equality, hashing and the text form all use the same four CornerSize values, so two shapes with
 * equal sizes act alike as keys.
 */
package com.kyant.ui.graphics;

import _COROUTINE._BOUNDARY;

import android.graphics.Path;

import androidx.compose.foundation.shape.CornerBasedShape;
import androidx.compose.foundation.shape.CornerSize;
import androidx.compose.ui.geometry.Rect;
import androidx.compose.ui.graphics.AndroidPath;
import androidx.compose.ui.graphics.Brush;
import androidx.compose.ui.graphics.Outline$Generic;
import androidx.compose.ui.graphics.Outline$Rectangle;
import androidx.compose.ui.unit.LayoutDirection;

import kotlin.UnsignedKt;

public final class SmoothRoundedCornerShape extends CornerBasedShape {

    @Override
    public final Brush createOutline_LjSzlW0(long size, float topStart, float topEnd, float bottomEnd, float bottomStart, LayoutDirection layoutDirection) {
        UnsignedKt.checkNotNullParameter(layoutDirection, "layoutDirection");
        Brush brush;
        // When the four sizes add up to zero, as when all are zero, a plain rectangle outline is
        // returned and no path is built.
        if (topStart + topEnd + bottomEnd + bottomStart == 0.0f) {
            brush = new Outline$Rectangle(_BOUNDARY.toRect_uvyYCjk(size));
        } else {
            // Each corner is stretched by 1.2x and drawn as a quadratic curve for a smoother transition.
            AndroidPath path = Brush.Path();
            Rect rect = _BOUNDARY.toRect_uvyYCjk(size);
            // Example: a topStart of 10 px becomes 12 px, so the path starts 12 px right of the
            // left edge, and the closing curve ends at that same point.
            float smoothTopStart = topStart * 1.2f;
            float left = rect.left;
            float startX = left + smoothTopStart;
            Path internalPath = path.internalPath;
            float top = rect.top;
            internalPath.moveTo(startX, top);
            float smoothTopEnd = topEnd * 1.2f;
            float right = rect.right;
            path.lineTo(right - smoothTopEnd, top);
            // Each corner curve uses the rectangle's own corner as its control point and joins the
            // straight edges on either side, so the curve is tangent to both edges.
            path.quadraticBezierTo(right, top, right, smoothTopEnd + top);
            float smoothBottomEnd = bottomEnd * 1.2f;
            float bottom = rect.bottom;
            path.lineTo(right, bottom - smoothBottomEnd);
            path.quadraticBezierTo(right, bottom, right - smoothBottomEnd, bottom);
            float smoothBottomStart = bottomStart * 1.2f;
            path.lineTo(left + smoothBottomStart, bottom);
            path.quadraticBezierTo(left, bottom, left, bottom - smoothBottomStart);
            path.lineTo(left, smoothTopStart + top);
            // This last curve returns to the starting point, which closes the outline in the order
            // top, right, bottom, left.
            path.quadraticBezierTo(left, top, startX, top);
            brush = new Outline$Generic(path);
        }
        return brush;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SmoothRoundedCornerShape)) {
            return false;
        }
        CornerBasedShape shape = (SmoothRoundedCornerShape) obj;
        // The sizes are compared in the same order that hashCode folds them, which keeps equal
        // shapes hashing alike.
        if (!UnsignedKt.areEqual(topStart, shape.topStart)) {
            return false;
        }
        if (!UnsignedKt.areEqual(topEnd, shape.topEnd)) {
            return false;
        }
        if (!UnsignedKt.areEqual(bottomEnd, shape.bottomEnd)) {
            return false;
        }
        if (!UnsignedKt.areEqual(bottomStart, shape.bottomStart)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Each size's hash is added and then multiplied by 31 in turn, mixing all four in the
        // order topStart, topEnd, bottomEnd, bottomStart.
        int hash = topStart.hashCode() * 31;
        int hash1 = (topEnd.hashCode() + hash) * 31;
        int hash2 = (bottomEnd.hashCode() + hash1) * 31;
        return bottomStart.hashCode() + hash2;
    }

    @Override
    public final String toString() {
        return "SmoothRoundedCornerShape(topStart = " + topStart + ", topEnd = " + topEnd + ", bottomEnd = " + bottomEnd + ", bottomStart = " + bottomStart + ")";
    }

    public SmoothRoundedCornerShape(CornerSize topStart, CornerSize topEnd, CornerSize bottomEnd, CornerSize bottomStart) {
        super(topStart, topEnd, bottomEnd, bottomStart);
    }
}

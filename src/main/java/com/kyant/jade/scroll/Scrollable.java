/*
 * View-shaped contract giving scroll code the size, vertical padding, parent, scrolling and redraw
 * it needs.
 */
package com.kyant.jade.scroll;

import android.view.ViewParent;

public interface Scrollable {
    ViewParent getParent();

    int getWidth();

    int getHeight();

    int getPaddingTop();

    int getPaddingBottom();

    void scrollBy(int x, int y);

    void invalidate();

    void postInvalidateOnAnimation();
}

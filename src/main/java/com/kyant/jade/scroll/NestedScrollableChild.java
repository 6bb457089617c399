/*
 * Lets a child react to a new extra top height, given the previous one.
 */
package com.kyant.jade.scroll;

public interface NestedScrollableChild {
    void onExtraTopHeightChanged(float extraTopHeight, float lastExtraTopHeight);
}

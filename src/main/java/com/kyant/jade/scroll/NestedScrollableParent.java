/*
 * Reads and writes how much extra top height a parent has consumed.
 */
package com.kyant.jade.scroll;

public interface NestedScrollableParent {
    float getConsumedExtraTop();

    void setConsumedExtraTop(float height);
}

/*
 * Declares one constant int array, RecyclerView, holding attribute identifiers for
 * styled-attribute lookups.
 */
package androidx.recyclerview;

public abstract class R$styleable {
    public static final int[] RecyclerView = {16842948, 16842987, 16842993, 2130903046, 2130903047, 2130903048, 2130903049, 2130903050, 2130903065, 2130903069, 2130903072, 2130903073};
}

/*
 * Holds a genre name, which may be null, with equality based on that name and a Companion that
 * exposes its serializer.
 */
package com.kyant.music.data;

import kotlin.UnsignedKt;

public final class Genre {
    public static final Genre$Companion Companion = new Genre$Companion();
    public final String name;

    public final boolean equals(Object other) {
        if (!(other instanceof Genre)) {
            return false;
        }
        String otherName = ((Genre) other).name;
        return UnsignedKt.areEqual(name, otherName);
    }

    public final int hashCode() {
        // A null name hashes to 0; otherwise the string's own hash is used, consistent with
        // equality on name.
        return name == null ? 0 : name.hashCode();
    }

    public final String toString() {
        return "Genre(name=" + name + ")";
    }

    public Genre(String name) {
        this.name = name;
    }
}

/*
 * Holds an artist name, which may be null, with equality based on that name and a Companion that
 * exposes its serializer.
 */
package com.kyant.music.data;

import kotlin.UnsignedKt;

public final class Artist {
    public static final Artist$Companion Companion = new Artist$Companion();
    public final String name;

    public final boolean equals(Object other) {
        if (!(other instanceof Artist)) {
            return false;
        }
        String otherName = ((Artist) other).name;
        return UnsignedKt.areEqual(name, otherName);
    }

    public final int hashCode() {
        // A null name hashes to 0; otherwise the string's own hash is used, in line with equality
        // on name.
        return name == null ? 0 : name.hashCode();
    }

    public final String toString() {
        return "Artist(name=" + name + ")";
    }

    public Artist(String name) {
        this.name = name;
    }
}

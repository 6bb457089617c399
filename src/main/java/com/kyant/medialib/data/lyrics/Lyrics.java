/*
 * Immutable value holder for one list of lyrics, whose equality, hash code and string form all
 * come from that list.
 */
package com.kyant.medialib.data.lyrics;

import java.util.List;

public final class Lyrics {
    public final List lyrics;

    public final boolean equals(Object other) {
        // A null or non-Lyrics argument is never equal.
        return (other instanceof Lyrics) && lyrics.equals(((Lyrics) other).lyrics);
    }

    public final int hashCode() {
        return lyrics.hashCode();
    }

    public final String toString() {
        return "Lyrics(lyrics=" + lyrics + ")";
    }

    public Lyrics(List lyrics) {
        this.lyrics = lyrics;
    }
}

/*
 * Singleton sample-rate value of 352800 passed to the SampleRate base. Equality is by type, so any
 * SampleRate352800 equals INSTANCE, with a fixed hash and the class name as text.
 */
package com.kyant.audiox.backend;

public final class SampleRate352800 extends SampleRate {
    public static final SampleRate352800 INSTANCE = new SampleRate352800(352800);

    public SampleRate352800(int i) {
        super(i);
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return obj instanceof SampleRate352800;
    }

    public final int hashCode() {
        return 192800950;
    }

    public final String toString() {
        return "SampleRate352800";
    }
}

/*
 * Singleton sample-rate value of 32000 given to the SampleRate base. Equality checks only the
 * type, so every SampleRate32000 equals INSTANCE, with a fixed hash and the class name as text.
 */
package com.kyant.audiox.backend;

public final class SampleRate32000 extends SampleRate {
    public static final SampleRate32000 INSTANCE = new SampleRate32000(32000);

    public SampleRate32000(int i) {
        super(i);
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return obj instanceof SampleRate32000;
    }

    public final int hashCode() {
        return -2072082141;
    }

    public final String toString() {
        return "SampleRate32000";
    }
}

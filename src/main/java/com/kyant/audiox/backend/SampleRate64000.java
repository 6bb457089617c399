/*
 * Singleton sample-rate value of 64000 given to the SampleRate base. Equality checks only the
 * type, so every SampleRate64000 equals INSTANCE, with a fixed hash and the class name as text.
 */
package com.kyant.audiox.backend;

public final class SampleRate64000 extends SampleRate {
    public static final SampleRate64000 INSTANCE = new SampleRate64000(64000);

    public SampleRate64000(int i) {
        super(i);
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return obj instanceof SampleRate64000;
    }

    public final int hashCode() {
        return -2069251996;
    }

    public final String toString() {
        return "SampleRate64000";
    }
}

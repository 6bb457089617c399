/*
 * Singleton sample-rate value of 96000 given to the SampleRate base. Equality checks only the
 * type, so every SampleRate96000 equals INSTANCE, with a fixed hash and the class name as text.
 */
package com.kyant.audiox.backend;

public final class SampleRate96000 extends SampleRate {
    public static final SampleRate96000 INSTANCE = new SampleRate96000(96000);

    public SampleRate96000(int i) {
        super(i);
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return obj instanceof SampleRate96000;
    }

    public final int hashCode() {
        return -2066421851;
    }

    public final String toString() {
        return "SampleRate96000";
    }
}

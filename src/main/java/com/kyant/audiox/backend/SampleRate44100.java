/*
 * Singleton sample-rate value of 44100 given to the SampleRate base. Equality checks only the
 * type, so every SampleRate44100 equals INSTANCE, with a fixed hash and the class name as text.
 */
package com.kyant.audiox.backend;

public final class SampleRate44100 extends SampleRate {
    public static final SampleRate44100 INSTANCE = new SampleRate44100(44100);

    public SampleRate44100(int i) {
        super(i);
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return obj instanceof SampleRate44100;
    }

    public final int hashCode() {
        return -2071098077;
    }

    public final String toString() {
        return "SampleRate44100";
    }
}

/*
 * Singleton sample-rate value of 384000 passed to the SampleRate base. Equality is by type, so any
 * SampleRate384000 equals INSTANCE, with a fixed hash and the class name as text.
 */
package com.kyant.audiox.backend;

public final class SampleRate384000 extends SampleRate {
    public static final SampleRate384000 INSTANCE = new SampleRate384000(384000);

    public SampleRate384000(int i) {
        super(i);
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return obj instanceof SampleRate384000;
    }

    public final int hashCode() {
        return 195623407;
    }

    public final String toString() {
        return "SampleRate384000";
    }
}

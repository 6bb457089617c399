/*
 * Singleton sample-rate value of 176400 passed to the SampleRate base. Equality is by type, so any
 * SampleRate176400 equals INSTANCE, with a fixed hash and the class name as text.
 */
package com.kyant.audiox.backend;

public final class SampleRate176400 extends SampleRate {
    public static final SampleRate176400 INSTANCE = new SampleRate176400(176400);

    public SampleRate176400(int i) {
        super(i);
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return obj instanceof SampleRate176400;
    }

    public final int hashCode() {
        return 137505010;
    }

    public final String toString() {
        return "SampleRate176400";
    }
}

/*
 * Singleton sample-rate value of 88200 given to the SampleRate base. Equality checks only the
 * type, so every SampleRate88200 equals INSTANCE, with a fixed hash and the class name as text.
 */
package com.kyant.audiox.backend;

public final class SampleRate88200 extends SampleRate {
    public static final SampleRate88200 INSTANCE = new SampleRate88200(88200);

    public SampleRate88200(int i) {
        super(i);
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return obj instanceof SampleRate88200;
    }

    public final int hashCode() {
        return -2067283868;
    }

    public final String toString() {
        return "SampleRate88200";
    }
}

/*
 * Singleton sample-rate value of 48000 given to the SampleRate base. Equality checks only the
 * type, so every SampleRate48000 equals INSTANCE, with a fixed hash and the class name as text.
 */
package com.kyant.audiox.backend;

public final class SampleRate48000 extends SampleRate {
    public static final SampleRate48000 INSTANCE = new SampleRate48000(48000);

    public SampleRate48000(int i) {
        super(i);
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return obj instanceof SampleRate48000;
    }

    public final int hashCode() {
        return -2070979874;
    }

    public final String toString() {
        return "SampleRate48000";
    }
}

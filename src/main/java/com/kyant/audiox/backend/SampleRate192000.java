/*
 * Singleton sample-rate value of 192000 passed to the SampleRate base. Equality is by type, so any
 * SampleRate192000 equals INSTANCE, with a fixed hash and the class name as text.
 */
package com.kyant.audiox.backend;

public final class SampleRate192000 extends SampleRate {
    public static final SampleRate192000 INSTANCE = new SampleRate192000(192000);

    public SampleRate192000(int i) {
        super(i);
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return obj instanceof SampleRate192000;
    }

    public final int hashCode() {
        return 139229044;
    }

    public final String toString() {
        return "SampleRate192000";
    }
}

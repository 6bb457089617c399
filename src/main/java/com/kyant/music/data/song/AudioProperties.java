/*
 * Immutable holder of duration, bitrate, sample rate and channel count, compared and hashed on all
 * four fields. Three constructors fill the same fields: a plain one; a mask-driven one, used by
 * AudioProperties$$serializer, that zeroes fields missing from the input; and a default-argument
 * one that can zero duration and bitrate.
 */
package com.kyant.music.data.song;

import _COROUTINE._BOUNDARY$$ExternalSyntheticOutline0;

public final class AudioProperties {
    public static final AudioProperties$Companion Companion = new AudioProperties$Companion();
    /**
     * Mask 15 sets bits 1 and 2, so duration and bitrate take their default of 0, and that
     * constructor always sets sampleRate and channels to 0, which gives an all-zero value.
     */
    public static final AudioProperties Empty = new AudioProperties(0L, 0, 15);
    public final long duration;

    public final int bitrate;

    public final int channels;

    public final int sampleRate;

    // Deserialization constructor: each bit of mask marks a field that was present.
    public AudioProperties(int mask, long duration, int bitrate, int sampleRate, int channels) {
        this.duration = (mask & 1) == 0 ? 0L : duration;
        if ((mask & 2) == 0) {
            this.bitrate = 0;
        } else {
            this.bitrate = bitrate;
        }
        if ((mask & 4) == 0) {
            this.sampleRate = 0;
        } else {
            this.sampleRate = sampleRate;
        }
        if ((mask & 8) == 0) {
            this.channels = 0;
        } else {
            this.channels = channels;
        }
    }

    public final int hashCode() {
        // Combines duration, bitrate, sampleRate and channels in that order with factor 31; it
        // covers the same fields that equals compares, so equal values hash alike.
        return Integer.hashCode(this.channels) + _BOUNDARY$$ExternalSyntheticOutline0.m(this.sampleRate, _BOUNDARY$$ExternalSyntheticOutline0.m(this.bitrate, Long.hashCode(this.duration) * 31, 31), 31);
    }

    // Default-argument constructor: set bits in mask select the default for duration and bitrate.
    public AudioProperties(long duration, int bitrate, int mask) {
        // On this path sampleRate and channels are always 0, and mask bits above 2 have no effect.
        this((mask & 1) != 0 ? 0L : duration, (mask & 2) != 0 ? 0 : bitrate, 0, 0);
    }

    public AudioProperties(long duration, int bitrate, int sampleRate, int channels) {
        this.duration = duration;
        this.bitrate = bitrate;
        this.sampleRate = sampleRate;
        this.channels = channels;
    }

    public final boolean equals(Object other) {
        // Identity shortcut before the field-by-field comparison.
        if (this == other) {
            return true;
        }
        if (!(other instanceof AudioProperties)) {
            return false;
        }
        AudioProperties audioProperties = (AudioProperties) other;
        if (duration != audioProperties.duration) {
            return false;
        }
        if (bitrate != audioProperties.bitrate) {
            return false;
        }
        if (sampleRate != audioProperties.sampleRate) {
            return false;
        }
        return channels == audioProperties.channels;
    }

    public final String toString() {
        StringBuilder stringBuilder = new StringBuilder("AudioProperties(duration=");
        stringBuilder.append(duration);
        stringBuilder.append(", bitrate=");
        stringBuilder.append(bitrate);
        stringBuilder.append(", sampleRate=");
        stringBuilder.append(sampleRate);
        stringBuilder.append(", channels=");
        stringBuilder.append(channels);
        stringBuilder.append(")");
        return stringBuilder.toString();
    }
}

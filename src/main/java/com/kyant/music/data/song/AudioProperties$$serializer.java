/*
 * Writes and reads AudioProperties as a four-field structure of duration, bitrate, sample rate and
 * channel count, casting to the protobuf encoder and decoder types. Serialization skips every
 * field equal to zero. Deserialization records whichever fields arrive in a presence bit mask and
 * passes it to the mask constructor, which sets absent fields to 0, so zero values round-trip
 * without being written. The shared instance and its descriptor are built once in the static
 * block.
 */
package com.kyant.music.data.song;

import kotlin.UnsignedKt;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.IntSerializer;
import kotlinx.serialization.internal.LongSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.protobuf.ProtoBuf$Default;
import kotlinx.serialization.protobuf.internal.ProtobufDecoder;
import kotlinx.serialization.protobuf.internal.ProtobufEncoder;

public final class AudioProperties$$serializer implements GeneratedSerializer {
    public static final AudioProperties$$serializer INSTANCE;
    public static final PluginGeneratedSerialDescriptor descriptor;

    static {
        AudioProperties$$serializer serializer = new AudioProperties$$serializer();
        INSTANCE = serializer;
        // All four elements are marked optional, so any of them may be missing from the input;
        // element index i corresponds to mask bit 1 << i in deserialize.
        PluginGeneratedSerialDescriptor pluginGeneratedSerialDescriptor = new PluginGeneratedSerialDescriptor("com.kyant.music.data.song.AudioProperties", serializer, 4);
        pluginGeneratedSerialDescriptor.addElement("duration", true);
        pluginGeneratedSerialDescriptor.addElement("bitrate", true);
        pluginGeneratedSerialDescriptor.addElement("sampleRate", true);
        pluginGeneratedSerialDescriptor.addElement("channels", true);
        descriptor = pluginGeneratedSerialDescriptor;
    }

    public final Object deserialize(Decoder decoder) {
        UnsignedKt.checkNotNullParameter(decoder, "decoder");
        SerialDescriptor serialDescriptor = descriptor;
        CompositeDecoder beginStructure = decoder.beginStructure(serialDescriptor);
        beginStructure.getClass();
        // seen gains bit 1, 2, 4 or 8 as duration, bitrate, sampleRate or channels is read; the
        // locals start at 0 and count only where their bit is set.
        int seen = 0;
        long duration = 0;
        int channels = 0;
        int sampleRate = 0;
        int bitrate = 0;
        boolean reading = true;
        while (reading) {
            int decodeElementIndex = beginStructure.decodeElementIndex(serialDescriptor);
            // An index of -1 means no more elements and ends the loop; fields may arrive in any
            // order, and a repeated field overwrites the earlier value.
            if (decodeElementIndex != -1) {
                if (decodeElementIndex == 0) {
                    duration = ((ProtobufDecoder) beginStructure).decodeLongElement(serialDescriptor, 0);
                    seen |= 1;
                } else if (decodeElementIndex == 1) {
                    ProtobufDecoder protobufDecoder = (ProtobufDecoder) beginStructure;
                    bitrate = protobufDecoder.decodeTaggedInt(protobufDecoder.getTag(serialDescriptor, 1));
                    seen |= 2;
                } else if (decodeElementIndex == 2) {
                    ProtobufDecoder protobufDecoder = (ProtobufDecoder) beginStructure;
                    sampleRate = protobufDecoder.decodeTaggedInt(protobufDecoder.getTag(serialDescriptor, 2));
                    seen |= 4;
                } else if (decodeElementIndex == 3) {
                    ProtobufDecoder protobufDecoder = (ProtobufDecoder) beginStructure;
                    channels = protobufDecoder.decodeTaggedInt(protobufDecoder.getTag(serialDescriptor, 3));
                    seen |= 8;
                } else {
                    // Any index outside 0 to 3 is rejected rather than skipped.
                    throw new UnknownFieldException(decodeElementIndex);
                }
            } else {
                reading = false;
            }
        }
        // Example: input that carries only duration and channels gives seen = 1 | 8 = 9, so
        // bitrate and sampleRate come out as 0.
        return new AudioProperties(seen, duration, bitrate, sampleRate, channels);
    }

    public final void serialize(Encoder encoder, Object value) {
        AudioProperties audioProperties = (AudioProperties) value;
        UnsignedKt.checkNotNullParameter(encoder, "encoder");
        UnsignedKt.checkNotNullParameter(audioProperties, "value");
        SerialDescriptor serialDescriptor = descriptor;
        CompositeEncoder beginStructure = encoder.beginStructure(serialDescriptor);
        ProtobufEncoder protobufEncoder = (ProtobufEncoder) beginStructure;
        protobufEncoder.getClass();
        ProtoBuf$Default proto = protobufEncoder.proto;
        proto.getClass();
        long duration = audioProperties.duration;
        // Zero is treated as the default and left out; for AudioProperties(180000, 320, 0, 2),
        // only duration, bitrate and channels are written, and decoding restores sampleRate as 0.
        if (duration != 0) {
            protobufEncoder.encodeLongElement(serialDescriptor, 0, duration);
        }
        proto.getClass();
        int bitrate = audioProperties.bitrate;
        if (bitrate != 0) {
            protobufEncoder.encodeTaggedInt(protobufEncoder.getTag(serialDescriptor, 1), bitrate);
        }
        int sampleRate = audioProperties.sampleRate;
        if (sampleRate != 0) {
            protobufEncoder.encodeTaggedInt(protobufEncoder.getTag(serialDescriptor, 2), sampleRate);
        }
        int channels = audioProperties.channels;
        if (channels != 0) {
            protobufEncoder.encodeTaggedInt(protobufEncoder.getTag(serialDescriptor, 3), channels);
        }
        // Closes the structure that beginStructure opened on the same descriptor.
        protobufEncoder.endStructure(serialDescriptor);
    }

    public final KSerializer[] childSerializers() {
        // Lists the element serializers in descriptor order: one long followed by three ints.
        return new KSerializer[]{LongSerializer.INSTANCE, IntSerializer.INSTANCE, IntSerializer.INSTANCE, IntSerializer.INSTANCE};
    }

    public final SerialDescriptor getDescriptor() {
        return descriptor;
    }
}

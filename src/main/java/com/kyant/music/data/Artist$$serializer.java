/*
 * Encodes and decodes Artist as a single inline value holding its name string, working only with
 * protobuf encoders and decoders, since both directions cast to them. One shared instance and its
 * descriptor are built once in the static block, and Artist$Companion.serializer() hands out that
 * instance.
 */
package com.kyant.music.data;

import _COROUTINE._BOUNDARY;

import kotlin.UnsignedKt;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.InlineClassDescriptor;
import kotlinx.serialization.internal.StringSerializer;
import kotlinx.serialization.protobuf.internal.ProtobufDecoder;
import kotlinx.serialization.protobuf.internal.ProtobufEncoder;

public final class Artist$$serializer implements GeneratedSerializer {
    public static final Artist$$serializer INSTANCE;
    public static final InlineClassDescriptor descriptor;

    static {
        // The instance is created before the descriptor because the descriptor is built with it as
        // its serializer.
        Artist$$serializer serializer = new Artist$$serializer();
        INSTANCE = serializer;
        InlineClassDescriptor inlineClassDescriptor = new InlineClassDescriptor("com.kyant.music.data.Artist", serializer);
        // The single element, name, is added as non-optional.
        inlineClassDescriptor.addElement("name", false);
        descriptor = inlineClassDescriptor;
    }

    public final Object deserialize(Decoder decoder) {
        UnsignedKt.checkNotNullParameter(decoder, "decoder");
        ProtobufDecoder protobufDecoder = (ProtobufDecoder) decoder;
        // The inline marker is read first, then the name string, which may be null; serialize
        // writes them in the same order, so the two methods must change together.
        protobufDecoder.decodeInline(getDescriptor());
        return new Artist((String) protobufDecoder.decodeNullableSerializableValue(StringSerializer.INSTANCE));
    }

    public final void serialize(Encoder encoder, Object value) {
        String name = ((Artist) value).name;
        UnsignedKt.checkNotNullParameter(encoder, "encoder");
        ProtobufEncoder protobufEncoder = (ProtobufEncoder) encoder;
        protobufEncoder.encodeInline(getDescriptor());
        protobufEncoder.encodeNullableSerializableValue(StringSerializer.INSTANCE, name);
    }

    public final KSerializer[] childSerializers() {
        return new KSerializer[]{_BOUNDARY.getNullable(StringSerializer.INSTANCE)};
    }

    public final SerialDescriptor getDescriptor() {
        return descriptor;
    }
}

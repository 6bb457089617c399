/*
 * Writes and reads MediaSource as a structure of a required uri plus an optional id and albumId,
 * using UriSerializer for the uri and the long serializer for both ids. Decoding records which
 * fields arrived in a bit mask and leaves the required-field check to the MediaSource mask
 * constructor. Encoding always writes uri and leaves out null ids. The structure encoder is cast
 * to ProtobufEncoder during serialization.
 */
package com.kyant.music.data.song;

import _COROUTINE._BOUNDARY;

import android.net.Uri;

import com.kyant.music.util.UriSerializer;

import kotlin.UnsignedKt;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.LongSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.protobuf.internal.ProtobufEncoder;

public final class MediaSource$$serializer implements GeneratedSerializer {
    public static final MediaSource$$serializer INSTANCE;
    public static final PluginGeneratedSerialDescriptor descriptor;

    static {
        MediaSource$$serializer serializer = new MediaSource$$serializer();
        INSTANCE = serializer;
        PluginGeneratedSerialDescriptor pluginGeneratedSerialDescriptor = new PluginGeneratedSerialDescriptor("com.kyant.music.data.song.MediaSource", serializer, 3);
        // uri is the only element not marked optional; id and albumId may be absent.
        pluginGeneratedSerialDescriptor.addElement("uri", false);
        pluginGeneratedSerialDescriptor.addElement("id", true);
        pluginGeneratedSerialDescriptor.addElement("albumId", true);
        descriptor = pluginGeneratedSerialDescriptor;
    }

    public final Object deserialize(Decoder decoder) {
        UnsignedKt.checkNotNullParameter(decoder, "decoder");
        SerialDescriptor serialDescriptor = descriptor;
        CompositeDecoder beginStructure = decoder.beginStructure(serialDescriptor);
        beginStructure.getClass();
        // seen collects bit 1 for uri, 2 for id and 4 for albumId; the fields may come in any
        // order.
        int seen = 0;
        Uri uri = null;
        boolean reading = true;
        Long id = null;
        Long albumId = null;
        while (reading) {
            int decodeElementIndex = beginStructure.decodeElementIndex(serialDescriptor);
            // -1 signals the end of input, and any index other than 0, 1 or 2 throws
            // UnknownFieldException.
            if (decodeElementIndex != -1) {
                if (decodeElementIndex == 0) {
                    uri = (Uri) beginStructure.decodeSerializableElement(serialDescriptor, 0, UriSerializer.INSTANCE, uri);
                    seen |= 1;
                } else if (decodeElementIndex == 1) {
                    id = (Long) beginStructure.decodeNullableSerializableElement(serialDescriptor, 1, LongSerializer.INSTANCE, id);
                    seen |= 2;
                } else if (decodeElementIndex == 2) {
                    albumId = (Long) beginStructure.decodeNullableSerializableElement(serialDescriptor, 2, LongSerializer.INSTANCE, albumId);
                    seen |= 4;
                } else {
                    throw new UnknownFieldException(decodeElementIndex);
                }
            } else {
                reading = false;
            }
        }
        // A missing uri is not caught here: when bit 1 is clear, the constructor throws a
        // missing-field exception instead of building the object, for example with seen = 6 when
        // only the ids arrived.
        return new MediaSource(seen, uri, id, albumId);
    }

    public final void serialize(Encoder encoder, Object value) {
        MediaSource mediaSource = (MediaSource) value;
        UnsignedKt.checkNotNullParameter(encoder, "encoder");
        UnsignedKt.checkNotNullParameter(mediaSource, "value");
        SerialDescriptor serialDescriptor = descriptor;
        CompositeEncoder beginStructure = encoder.beginStructure(serialDescriptor);
        // uri is written unconditionally, matching its required status on decode.
        beginStructure.encodeSerializableElement(serialDescriptor, 0, UriSerializer.INSTANCE, mediaSource.uri);
        ((ProtobufEncoder) beginStructure).proto.getClass();
        Long id = mediaSource.id;
        // Null ids are left out entirely; decoding then leaves their bits clear and the
        // constructor restores them as null, so null round-trips without being written.
        if (id != null) {
            beginStructure.encodeNullableSerializableElement(serialDescriptor, 1, LongSerializer.INSTANCE, id);
        }
        Long albumId = mediaSource.albumId;
        if (albumId != null) {
            beginStructure.encodeNullableSerializableElement(serialDescriptor, 2, LongSerializer.INSTANCE, albumId);
        }
        beginStructure.endStructure(serialDescriptor);
    }

    public final KSerializer[] childSerializers() {
        // Serializers in element order: UriSerializer, then the long serializer passed through
        // _BOUNDARY.getNullable for each id.
        return new KSerializer[]{UriSerializer.INSTANCE, _BOUNDARY.getNullable(LongSerializer.INSTANCE), _BOUNDARY.getNullable(LongSerializer.INSTANCE)};
    }

    public final SerialDescriptor getDescriptor() {
        return descriptor;
    }
}

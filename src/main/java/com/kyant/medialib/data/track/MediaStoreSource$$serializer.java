package com.kyant.medialib.data.track;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.MissingFieldException;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.LongSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.protobuf.internal.ProtobufDecoder;
import kotlinx.serialization.protobuf.internal.ProtobufEncoder;

public final class MediaStoreSource$$serializer implements GeneratedSerializer {
    public static final MediaStoreSource$$serializer INSTANCE;
    private static final SerialDescriptor descriptor;

    public final KSerializer[] childSerializers() {
        return new KSerializer[]{LongSerializer.INSTANCE};
    }

    /**
     * Reads elements until index -1 ends the structure. Index 0 is the only known element, and any
     * other index throws.
     */
    public final Object deserialize(ProtobufDecoder decoder) {
        SerialDescriptor serialDescriptor = descriptor;
        ProtobufDecoder structureDecoder = decoder.beginStructure(serialDescriptor);
        long mediaStoreId = 0;
        boolean decoding = true;
        int seen = 0;
        while (decoding) {
            int decodeElementIndex = structureDecoder.decodeElementIndex(serialDescriptor);
            if (decodeElementIndex != -1) {
                if (decodeElementIndex == 0) {
                    mediaStoreId = structureDecoder.decodeLongElement(serialDescriptor, 0);
                    // Plain assignment is enough because the bitmask has only one bit.
                    seen = 1;
                } else {
                    throw new MissingFieldException(decodeElementIndex);
                }
            } else {
                decoding = false;
            }
        }
        // The constructor throws if bit 0 is still clear, so an input without mediaStoreId fails
        // here.
        return new MediaStoreSource(seen, mediaStoreId);
    }

    public final SerialDescriptor getDescriptor() {
        return descriptor;
    }

    /**
     * Writes only element 0, matching the one element registered in the descriptor.
     */
    public final void serialize(ProtobufEncoder encoder, Object obj) {
        MediaStoreSource mediaStoreSource = (MediaStoreSource) obj;
        SerialDescriptor serialDescriptor = descriptor;
        ProtobufEncoder structureEncoder = encoder.beginStructure(serialDescriptor);
        structureEncoder.encodeLongElement(serialDescriptor, 0, mediaStoreSource.mediaStoreId);
        structureEncoder.endStructure(serialDescriptor);
    }

    static {
        MediaStoreSource$$serializer serializer = new MediaStoreSource$$serializer();
        INSTANCE = serializer;
        // The serial name here is "MSSrc", not the class name. Renaming it changes what the
        // descriptor carries.
        PluginGeneratedSerialDescriptor pluginGeneratedSerialDescriptor = new PluginGeneratedSerialDescriptor("MSSrc", serializer, 1);
        // false marks the element as required, which is why decoding insists on bit 0.
        pluginGeneratedSerialDescriptor.addElement("mediaStoreId", false);
        descriptor = pluginGeneratedSerialDescriptor;
    }
}

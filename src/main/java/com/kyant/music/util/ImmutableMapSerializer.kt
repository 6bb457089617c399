/*
 * Converts a persistent map of string keys to persistent string lists to and from a serialized
 * form by going through an ordinary map. Keys use the built-in String serializer and values use
 * the supplied list serializer, both wrapped in a MapSerializer that each direction builds on
 * every call. The descriptor is a separate map-shaped description under its own serial name.
 */
package com.kyant.music.util

import kotlinx.collections.immutable.PersistentList
import kotlinx.collections.immutable.PersistentMap
import kotlinx.collections.immutable.toPersistentMap
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.SerialKind
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

class ImmutableMapSerializer(
    private val valueSerializer: ImmutableListSerializer<String>
) : KSerializer<PersistentMap<String, PersistentList<String>>> {
    private val keySerializer = String.serializer()

    override fun serialize(encoder: Encoder, value: PersistentMap<String, PersistentList<String>>) {
        // The persistent map is turned into a standard Map first, so the built-in map serializer
        // writes it as a normal key-to-list map.
        return MapSerializer(keySerializer, valueSerializer)
            .serialize(encoder, value.toMap())
    }

    override val descriptor: SerialDescriptor = PersistentMapDescriptor()

    override fun deserialize(decoder: Decoder): PersistentMap<String, PersistentList<String>> {
        // Decoding yields a plain Map, which is then turned back into a persistent map.
        return MapSerializer(keySerializer, valueSerializer)
            .deserialize(decoder)
            .toPersistentMap()
    }

    private class PersistentMapDescriptor : SerialDescriptor {
        /**
         * Only the serial name is its own; every other property forwards to the delegate map
         * descriptor.
         */
        override val serialName: String = "kotlinx.serialization.immutable.ImmutableMap"

        // Element descriptors are String for both keys and values
        private val delegate = MapSerializer(
            keySerializer = String.serializer(),
            valueSerializer = String.serializer()
        ).descriptor

        /**
         * Forwarding the kind makes formats treat this descriptor as a map.
         */
        override val kind: SerialKind
            get() = delegate.kind

        override val elementsCount: Int
            get() = delegate.elementsCount

        override fun getElementAnnotations(index: Int): List<Annotation> {
            return delegate.getElementAnnotations(index)
        }

        override fun getElementDescriptor(index: Int): SerialDescriptor {
            return delegate.getElementDescriptor(index)
        }

        override fun getElementName(index: Int): String {
            return delegate.getElementName(index)
        }

        override fun isElementOptional(index: Int): Boolean {
            return delegate.isElementOptional(index)
        }

        override val isNullable: Boolean
            get() = delegate.isNullable
    }
}

/*
 * Writes one entry: under the store's mutex it protobuf-encodes the value with the serializer
 * found for its class and puts the bytes into the in-memory entries map. It then rewrites the
 * whole file with the full map.
 */
package com.kyant.datastore

import kotlin.reflect.KClass
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ByteArraySerializer
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.protobuf.ProtoBuf
import kotlinx.serialization.serializer

@OptIn(ExperimentalSerializationApi::class, InternalSerializationApi::class)
suspend fun KVDataStoreImpl.editData(key: String, kClass: KClass<*>, value: Any?) {
    // Holding the lock keeps concurrent edits from interleaving the map update and the file
    // rewrite.
    mutex.withLock {
        @Suppress("UNCHECKED_CAST")
        val valueSerializer = kClass.serializer() as KSerializer<Any?>
        entries[key] = ProtoBuf.encodeToByteArray(valueSerializer, value)
        file.writeBytes(
            ProtoBuf.encodeToByteArray(MapSerializer(String.serializer(), ByteArraySerializer()), entries),
        )
    }
}

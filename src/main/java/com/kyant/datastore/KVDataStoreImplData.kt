/*
 * Loads the store's whole key-to-bytes map from its file by decoding protobuf bytes; an empty file
 * yields a fresh empty LinkedHashMap and is not decoded.
 */
package com.kyant.datastore

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.decodeFromByteArray
import kotlinx.serialization.protobuf.ProtoBuf

@OptIn(ExperimentalSerializationApi::class)
suspend fun KVDataStoreImpl.readData(): MutableMap<String, ByteArray> {
    val bytes = file.readBytes()
    return if (bytes.isEmpty()) {
        LinkedHashMap()
    } else {
        ProtoBuf.decodeFromByteArray<HashMap<String, ByteArray>>(bytes)
    }
}

package com.kyant.datastore

import com.kyant.music.data.store.MediaLibrary
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.protobuf.ProtoBuf

class ProtobufBinaryDataStoreEncodeTask(
    private val store: ProtobufBinaryDataStore<MediaLibrary>,
    private val value: MediaLibrary
) {
    @OptIn(ExperimentalSerializationApi::class)
    suspend fun encode() {
        // Any exception from serialization or the write is printed and swallowed, so
        // callers are not told it failed.
        try {
            store.file.writeBytes(
                ProtoBuf.encodeToByteArray(store.serializer, value)
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

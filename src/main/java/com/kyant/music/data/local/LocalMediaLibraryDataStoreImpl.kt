/*
 * Holds the media library in memory as a state flow and saves each new value to a protobuf file.
 * The public constructor reads the file once at creation. After that, reads come from the flow,
 * and setting value updates the flow first and then encodes the new value to disk.
 */
package com.kyant.music.data.local

import com.kyant.datastore.ProtobufBinaryDataStore
import com.kyant.music.data.store.MediaLibrary
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.serialization.protobuf.ProtoBuf

class LocalMediaLibraryDataStoreImpl private constructor(
    val dataStore: ProtobufBinaryDataStore<MediaLibrary>,
    val flow: MutableStateFlow<MediaLibrary>
) : MutableStateFlow<MediaLibrary> by flow {
    constructor(dataStore: ProtobufBinaryDataStore<MediaLibrary>) : this(
        dataStore,
        MutableStateFlow(
            // An empty or unreadable file yields an empty library
            value = try {
                val bytes = dataStore.file.readBytes()
                if (bytes.isNotEmpty())
                    ProtoBuf.decodeFromByteArray(dataStore.serializer, bytes)
                else MediaLibrary.Empty
            } catch (e: Exception) {
                // Any failure, including a missing file or bad bytes, falls back to Empty and does
                // not fail construction.
                e.printStackTrace()
                MediaLibrary.Empty
            }
        )
    )

    override var value: MediaLibrary
        get() = flow.value
        set(value) {
            flow.value = value
            dataStore.encode(value)
        }
}

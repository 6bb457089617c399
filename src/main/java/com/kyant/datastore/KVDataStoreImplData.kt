package com.kyant.datastore

import androidx.fragment.app.FragmentStore
import java.io.File
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.decodeFromByteArray
import kotlinx.serialization.protobuf.ProtoBuf

@OptIn(ExperimentalSerializationApi::class)
suspend fun FragmentStore.readData(): MutableMap<String, ByteArray> {
    val bytes = (mSavedState as File).readBytes()
    // An empty file means nothing is stored yet, so it yields an empty map instead of being
    // decoded.
    return if (bytes.isEmpty()) {
        LinkedHashMap()
    } else {
        ProtoBuf.decodeFromByteArray<HashMap<String, ByteArray>>(bytes)
    }
}

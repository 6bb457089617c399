package com.kyant.medialib.core

import android.net.Uri
import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.PrimitiveSerialDescriptor
import kotlinx.serialization.internal.StringSerializer
import kotlinx.serialization.protobuf.internal.ProtobufDecoder
import kotlinx.serialization.protobuf.internal.ProtobufEncoder

/**
 * Writes a Uri as its string form under the current tag; reading parses that string back with
 * Uri.parse.
 */
internal object UriSerializer : KSerializer<Uri> {
    override val descriptor: PrimitiveSerialDescriptor = StringSerializer.descriptor

    override fun deserialize(decoder: ProtobufDecoder): Uri {
        return Uri.parse(decoder.decodeTaggedString(decoder.popTagOrDefault()))
    }

    override fun serialize(encoder: ProtobufEncoder, value: Uri) {
        encoder.encodeTaggedString(encoder.popTagOrDefault(), value.toString())
    }
}

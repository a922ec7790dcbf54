/*
 * Reads a Long that a JSON body may send as a number or a numeric string, falling back to 0;
 * encoding writes a plain number.
 */
package app.dto.resp

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull

/** An id or time sent as a number or as a numeric string; anything else reads as 0. */
object FlexibleLong : KSerializer<Long> {
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("FlexibleLong", PrimitiveKind.LONG)

    override fun serialize(encoder: Encoder, value: Long) = encoder.encodeLong(value)

    override fun deserialize(decoder: Decoder): Long {
        // Non-JSON decoders read a plain long with no fallback.
        val jsonDecoder = decoder as? JsonDecoder ?: return decoder.decodeLong()
        val primitive = jsonDecoder.decodeJsonElement().jsonPrimitive
        // The number 42 and the string "42" both give 42; "abc", 4.5, JSON null or a value beyond
        // the Long range give 0.
        return primitive.longOrNull ?: primitive.contentOrNull?.toLongOrNull() ?: 0L
    }
}

/*
 * Decodes an integer that may arrive as a JSON number or a numeric string, falls back to zero
 * otherwise, and encodes it as a plain integer.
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
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonPrimitive

object FlexibleInt : KSerializer<Int> {
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("FlexibleInt", PrimitiveKind.INT)

    override fun serialize(encoder: Encoder, value: Int) = encode(encoder, value)

    override fun deserialize(decoder: Decoder): Int {
        // Formats other than JSON use the strict integer read.
        val jsonDecoder = decoder as? JsonDecoder ?: return decoder.decodeInt()
        val primitive = jsonDecoder.decodeJsonElement().jsonPrimitive
        // Null, fractional, non-numeric or out-of-range values become 0, so "abc", 3.7 and
        // 3000000000 all decode to 0 instead of failing.
        return primitive.intOrNull ?: primitive.contentOrNull?.toIntOrNull() ?: 0
    }

    fun encode(encoder: Encoder, value: Int) = encoder.encodeInt(value)
}

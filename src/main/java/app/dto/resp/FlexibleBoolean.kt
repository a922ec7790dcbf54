/*
 * Decodes a JSON boolean that may arrive as true/false, a number or a string, and encodes it back
 * as a plain boolean.
 */
package app.dto.resp

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonPrimitive

object FlexibleBoolean : KSerializer<Boolean> {
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("FlexibleBoolean", PrimitiveKind.BOOLEAN)

    override fun serialize(encoder: Encoder, value: Boolean) =
        encode(encoder, value)

    override fun deserialize(decoder: Decoder): Boolean {
        // Formats other than JSON have no element to inspect, so they fall back to the strict
        // boolean read.
        val jsonDecoder = decoder as? JsonDecoder ?: return decoder.decodeBoolean()
        val primitive = jsonDecoder.decodeJsonElement().jsonPrimitive
        // Tries in order a real boolean, then an integer, quoted or not (nonzero is true), then
        // the text "1" or "true" ignoring case; null, "yes" or 2.5 all yield false.
        return primitive.booleanOrNull
            ?: (primitive.intOrNull)?.let { it != 0 }
            ?: (primitive.contentOrNull)?.let { it == "1" || it.equals("true", true) }
            ?: false
    }

    fun encode(encoder: Encoder, value: Boolean) = encoder.encodeBoolean(value)
}

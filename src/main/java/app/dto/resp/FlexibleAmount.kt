/*
 * Reads an amount sent as a JSON number or string and keeps its text; encoding always writes a
 * JSON string.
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

/** An amount sent as a number or a string; kept as its text, JSON null giving "". */
object FlexibleAmount : KSerializer<String> {
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("FlexibleAmount", PrimitiveKind.STRING)

    override fun serialize(encoder: Encoder, value: String) = encoder.encodeString(value)

    override fun deserialize(decoder: Decoder): String {
        // Non-JSON decoders have no element to inspect, so a plain string is read.
        val jsonDecoder = decoder as? JsonDecoder ?: return decoder.decodeString()
        // Content is kept as written, so 12.50 gives "12.50"; an object or array throws in
        // jsonPrimitive.
        return jsonDecoder.decodeJsonElement().jsonPrimitive.contentOrNull.orEmpty()
    }
}

/*
 * Reads a CommunityDescriptionDto from JSON that may be a bare string, an array of strings or a
 * full object, and always writes the object form through communityJson.
 */
package app.dto.resp

import app.dto.request.CommunityDescriptionDto
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonEncoder
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonPrimitive

object FlexibleString   : KSerializer<CommunityDescriptionDto> {
    override val descriptor: SerialDescriptor = CommunityDescriptionDto.serializer().descriptor

    override fun serialize(encoder: Encoder, value: CommunityDescriptionDto) =
        encode(encoder, value)

    override fun deserialize(decoder: Decoder): CommunityDescriptionDto {
        // A decoder for any format other than JSON yields a description with default values.
        val jsonDecoder = decoder as? JsonDecoder ?: return CommunityDescriptionDto()
        // A primitive becomes the summary, and JSON null gives an empty summary. An array becomes
        // the sections, dropping null and blank entries, so ["a", " ", "b"] gives ["a", "b"]. An
        // object goes to the generated serializer.
        return when (val element = jsonDecoder.decodeJsonElement()) {
            is JsonPrimitive -> CommunityDescriptionDto(summary = element.contentOrNull.orEmpty())
            is JsonArray -> CommunityDescriptionDto(
                sections = element.mapNotNull { it.jsonPrimitive.contentOrNull }.filter { it.isNotBlank() }
            )

            else -> communityJson.decodeFromJsonElement(CommunityDescriptionDto.serializer(), element)
        }
    }

    /**
     * Encoding also needs a JSON encoder and goes through communityJson.
     */
    fun encode(encoder: Encoder, value: CommunityDescriptionDto) =
        (encoder as JsonEncoder).encodeJsonElement(
            communityJson.encodeToJsonElement(CommunityDescriptionDto.serializer(), value)
        )
}

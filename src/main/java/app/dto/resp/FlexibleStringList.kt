/*
 * Reads a CommunityNormsDto from JSON given as one multi-line string, an array of strings or a
 * full object, and writes it back in object form through communityJson.
 */
package app.dto.resp

import app.dto.request.CommunityNormsDto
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

object FlexibleStringList : KSerializer<CommunityNormsDto> {
    override val descriptor: SerialDescriptor = CommunityNormsDto.serializer().descriptor

    override fun serialize(encoder: Encoder, value: CommunityNormsDto) =
        encode(encoder, value)

    override fun deserialize(decoder: Decoder): CommunityNormsDto {
        // A decoder for any format other than JSON returns norms with default values.
        val jsonDecoder = decoder as? JsonDecoder ?: return CommunityNormsDto()
        // A string is split into lines and blank lines are removed without trimming, so "a\n\n b"
        // gives ["a", " b"]. An array keeps its non-null, non-blank strings. An object is decoded
        // by the generated serializer.
        return when (val element = jsonDecoder.decodeJsonElement()) {
            is JsonPrimitive -> CommunityNormsDto(
                items = element.contentOrNull.orEmpty().lines().filter { it.isNotBlank() }
            )

            is JsonArray -> CommunityNormsDto(items = element.mapNotNull { it.jsonPrimitive.contentOrNull }.filter { it.isNotBlank() })

            else -> communityJson.decodeFromJsonElement(CommunityNormsDto.serializer(), element)
        }
    }

    /**
     * As with decoding, this needs a JSON encoder; with any other format the cast fails.
     */
    fun encode(encoder: Encoder, value: CommunityNormsDto) =
        (encoder as JsonEncoder).encodeJsonElement(
            communityJson.encodeToJsonElement(CommunityNormsDto.serializer(), value)
        )
}

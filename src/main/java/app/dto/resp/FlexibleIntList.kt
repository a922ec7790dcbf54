/*
 * Decodes a list of integers leniently from JSON and writes it back as a JSON array through the
 * shared communityJson instance.
 */
package app.dto.resp

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonEncoder
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonPrimitive

object FlexibleIntList : KSerializer<List<Int>> {
    override val descriptor: SerialDescriptor = ListSerializer(Int.serializer()).descriptor

    override fun serialize(encoder: Encoder, value: List<Int>) =
        encode(encoder, value)

    override fun deserialize(decoder: Decoder): List<Int> {
        // A decoder for any format other than JSON yields an empty list without reading anything.
        val jsonDecoder = decoder as? JsonDecoder ?: return emptyList()
        // A value that is not an array, such as a single number or an object, decodes as an empty
        // list.
        return (jsonDecoder.decodeJsonElement() as? JsonArray ?: JsonArray(emptyList())).mapNotNull { element ->
            val primitive = element.jsonPrimitive
            // Items that are neither integers nor numeric strings are dropped, so [1, "2", "x",
            // 3.5, null] becomes [1, 2].
            primitive.intOrNull ?: primitive.contentOrNull?.toIntOrNull()
        }
    }

    /**
     * Needs a JSON encoder; with any other format the cast fails.
     */
    fun encode(encoder: Encoder, value: List<Int>) =
        (encoder as JsonEncoder).encodeJsonElement(
            communityJson.encodeToJsonElement(ListSerializer(Int.serializer()), value)
        )
}

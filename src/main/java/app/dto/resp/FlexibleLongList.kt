/*
 * Decodes ids sent as a JSON array or as one comma-separated string, skipping any entry that is
 * not a whole number; encoding writes a plain array of numbers.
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
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.longOrNull

/** Ids sent as an array of numbers or numeric strings, or as one comma-separated string. */
object FlexibleLongList : KSerializer<List<Long>> {
    override val descriptor: SerialDescriptor = ListSerializer(Long.serializer()).descriptor

    override fun serialize(encoder: Encoder, value: List<Long>) =
        encoder.encodeSerializableValue(ListSerializer(Long.serializer()), value)

    override fun deserialize(decoder: Decoder): List<Long> {
        // Outside JSON the decoder yields an empty list without reading.
        val jsonDecoder = decoder as? JsonDecoder ?: return emptyList()
        // [1,"2","x"] gives [1, 2]; "3, 4,,5" gives [3, 4, 5] after trimming; a JSON object, null
        // or "" gives an empty list.
        return when (val element = jsonDecoder.decodeJsonElement()) {
            is JsonArray -> element.mapNotNull { (it as? JsonPrimitive)?.let { p -> p.longOrNull ?: p.contentOrNull?.toLongOrNull() } }
            is JsonPrimitive -> element.contentOrNull.orEmpty().split(',').mapNotNull { it.trim().toLongOrNull() }
            else -> emptyList()
        }
    }
}

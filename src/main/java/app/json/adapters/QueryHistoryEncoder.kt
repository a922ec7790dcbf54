/*
 * Serializes an array of QueryHistoryDto into one JSON array string through ArraySerializer and
 * the receiver's Json instance. An empty array encodes as [].
 */
package app.json.adapters

import app.dto.request.QueryHistoryDto
import com.zalnelix.utils.JsonUtils
import kotlinx.serialization.builtins.ArraySerializer

/**
 * JSON 编码器
 */
class QueryHistoryEncoder(private val receiver: JsonUtils) : (Array<QueryHistoryDto>) -> String {
    override fun invoke(data: Array<QueryHistoryDto>): String {
        return receiver.json.encodeToString(
            ArraySerializer(QueryHistoryDto.Companion.serializer()),
            data
        )
    }
}

/*
 * Encodes a FindCollectOpusDto as JSON text through the Json instance of the JsonUtils bound at
 * construction.
 */
package app.json.adapters

import app.dto.request.FindCollectOpusDto
import com.zalnelix.utils.JsonUtils
import kotlin.jvm.internal.FunctionReferenceImpl

// Bound reference to JsonUtils.toJson, encoding FindCollectOpusDto
class FindCollectOpusDtoEncoder(jsonUtils: JsonUtils) : (FindCollectOpusDto) -> Any?, FunctionReferenceImpl(1, jsonUtils, JsonUtils::class.java, "toJson", "toJson(Ljava/lang/Object;)Ljava/lang/String;", 0) {
    /**
     * Errors from encodeToString are not caught here; they reach whoever invoked the function.
     */
    override fun invoke(p0: FindCollectOpusDto): String {
        val p1 = p0
        val json = (this.receiver as JsonUtils).json
        json.serializersModule
        return json.encodeToString(FindCollectOpusDto.serializer(), p1)
    }
}

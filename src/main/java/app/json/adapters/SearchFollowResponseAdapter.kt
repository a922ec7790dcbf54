package app.json.adapters

import com.zalnelix.repository.common.ApiResult
import com.zalnelix.utils.JsonUtils
import app.dto.ResDto
import kotlin.jvm.internal.FunctionReferenceImpl
import kotlinx.serialization.builtins.ListSerializer
import logging.LogTag
import logging.Logger
import app.dto.resp.UserItem

/**
 * Adapter for function `fromJson` of [JsonUtils].
 */
class SearchFollowResponseAdapter(
    receiver: Any?
) : FunctionReferenceImpl(1, receiver,
    JsonUtils::class.java,"fromJson","fromJson-cOSDSts(Ljava/lang/String;)Ljava/lang/Object;",0)
    ,
    Function1<String, Any?> {
    
    override fun invoke(p0: String): Any {
        val jsonUtils = receiver as JsonUtils
        return try {
            // The payload is decoded with ListSerializer wrapping the UserItem serializer, and a mismatch
            // anywhere fails the whole decode.
            ApiResult.success(jsonUtils.json.decodeFromString(ResDto.serializer(ListSerializer(
                UserItem.serializer())), p0))
        } catch (e: Exception) {
            Logger.d(LogTag.Base, "Bad json: $p0 ,${ResDto::class.java}")
            e.printStackTrace()
            // Code -1 with the raw input marks a failure instead of throwing.
            ApiResult.failure(-1, "Bad json", p0)
        }
    }

}

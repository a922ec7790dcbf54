/*
 * Turns a response body into an ApiResult by decoding a ResDto envelope that holds a list of
 * UserItem and applying toSuccess; one try covers both steps, so an Exception from either yields
 * an Error.
 */
package app.json.adapters

import app.dto.ResDto
import app.dto.resp.UserItem
import com.zalnelix.repository.common.ApiResult
import com.zalnelix.repository.common.ApiResult.Companion.toSuccess
import com.zalnelix.utils.JsonUtils
import kotlinx.serialization.builtins.ListSerializer
import logging.LogTag
import logging.Logger

/**
 * Decodes a [ResDto] holding a list of [UserItem]; bad input is logged and mapped to an error result.
 */
class SearchFansResultAdapter(private val ju: JsonUtils): (String) -> ApiResult<List<UserItem>?> {
    @Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
    override fun invoke(json: String):
            ApiResult<List<UserItem>?> {
        try {
            return json.run {
                // The Json instance from JsonUtils supplies the options, so an element that fails
                // the UserItem serializer fails the whole list.
                ju.json
                    .decodeFromString(
                        ResDto.serializer(ListSerializer(UserItem.serializer())),
                        json
                    )
            }.toSuccess()
        } catch (e: Exception){
            Logger.d(LogTag.Base, "Bad json: $json ," + ResDto::class.java)
            e.printStackTrace()
            // Every failure returns code -1 and keeps the unparsed text in content.
            return ApiResult.Error(code = -1, message = "Bad json", content = json)
        }
    }
}

/*
 * Serializes a FollowLatestVideosDto to a JSON string with the receiver's Json configuration.
 * Encoding errors are not caught here and reach the caller.
 */
package app.json.adapters

import app.dto.request.FollowLatestVideosDto
import com.zalnelix.utils.JsonUtils

/**
 * JSON 编码器
 */
class FollowLatestVideosDtoEncoder(private val receiver: JsonUtils) : (FollowLatestVideosDto) -> String {
    override fun invoke(data: FollowLatestVideosDto): String {
        return receiver.json.encodeToString(
            FollowLatestVideosDto.Companion.serializer(),
            data
        )
    }
}

/*
 * JsontEncoderRefTen encodes a CommunityRecommendDto into a JSON string with JsonUtils.json, in
 * the (dto) -> String shape encoders take.
 */
package app.json.adapters

import app.dto.request.CommunityRecommendDto
import com.zalnelix.utils.JsonUtils
import kotlinx.serialization.encodeToString

class JsontEncoderRefTen : (CommunityRecommendDto) -> String {
    override fun invoke(o: CommunityRecommendDto): String {
        return JsonUtils.json.encodeToString(o)
    }
}

/*
 * Serializes a CommunityBlogsDto to JSON text through JsonUtils.json; an instance works wherever
 * such an encoder function is expected.
 */
package app.json.adapters

import app.dto.request.CommunityBlogsDto
import com.zalnelix.utils.JsonUtils
import kotlinx.serialization.encodeToString

class CommunityBlogsDtoEncoder : (CommunityBlogsDto) -> String {
    override fun invoke(o: CommunityBlogsDto): String {
        return JsonUtils.json.encodeToString(o)
    }
}

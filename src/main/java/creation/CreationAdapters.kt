/*
 * Three function objects adapt JsonUtils for HTTP calls. The two parsers turn a response body into
 * an ApiResult wrapping a ResDto of the named payload type. The writer turns a CreationRes into a
 * JSON string with its generated serializer.
 */
package creation

import app.dto.ResDto
import app.dto.resp.CreationBlog
import app.dto.resp.CreationRes
import app.dto.resp.CreatorInfo
import com.zalnelix.repository.common.ApiResult
import com.zalnelix.utils.JsonUtils

/** The creator centre's request bodies and answers (CreatorViewModel). */
class CreatorInfoParser(private val receiver: JsonUtils) : (String) -> ApiResult<ResDto<CreatorInfo>?> {
    override fun invoke(p1: String): ApiResult<ResDto<CreatorInfo>?> = receiver.fromJson<CreatorInfo>(p1)
}

class CreationBlogWriter(private val receiver: JsonUtils) : (CreationRes) -> String {
    override fun invoke(p1: CreationRes): String = receiver.json.encodeToString(CreationRes.serializer(), p1)
}

class CreationBlogListParser(private val receiver: JsonUtils) : (String) -> ApiResult<ResDto<List<CreationBlog>>?> {
    override fun invoke(p1: String): ApiResult<ResDto<List<CreationBlog>>?> = receiver.fromJson<List<CreationBlog>>(p1)
}

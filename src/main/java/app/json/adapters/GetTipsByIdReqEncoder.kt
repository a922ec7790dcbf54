/*
 * Encodes a GetTipsByIdReq as JSON using JsonUtils.json, exposed as a (GetTipsByIdReq) -> String
 * function.
 */
package app.json.adapters

import app.dto.request.GetTipsByIdReq
import com.zalnelix.utils.JsonUtils
import kotlinx.serialization.encodeToString

class GetTipsByIdReqEncoder : (GetTipsByIdReq) -> String {
    override fun invoke(o: GetTipsByIdReq): String {
        return JsonUtils.json.encodeToString(o)
    }
}

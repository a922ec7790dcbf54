package app.bus.apply

import com.zalnelix.repository.common.ApiResult
import com.zalnelix.repository.http.EmptyStringMapper
import com.zalnelix.repository.http.MediaHttp
import com.zalnelix.utils.JsonUtils
import app.dto.ResDto

object ApplyRepository {
    suspend fun getLastApply(): ApiResult<ResDto<GetApplyByLastDto>> {
        // A GET with a null body and an empty map; NestedFromJsonFunction decodes the reply into
        // GetApplyByLastDto.
        return MediaHttp.requestJson(
            EmptyStringMapper,
            NestedFromJsonFunction(JsonUtils),
            "GET",
            MediaHttp.getHost() + "/bus/apply/getByLast",
            null,
            emptyMap(),
            true
        )
    }
}

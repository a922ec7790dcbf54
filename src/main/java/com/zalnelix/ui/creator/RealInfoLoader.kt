/*
 * Fetches the user's real-name info with a GET request to the media service and stores the decoded
 * RealInfoState in the given state holder.
 */
package com.zalnelix.ui.creator

import androidx.compose.runtime.MutableState
import app.dto.resp.RealInfoState
import app.serialization.FromJsonRealInfoState
import com.zalnelix.repository.common.ApiError
import com.zalnelix.repository.http.EmptyStringMapper
import com.zalnelix.repository.http.MediaHttp
import com.zalnelix.utils.JsonUtils

suspend fun RealInfoLoader(info: MutableState<RealInfoState>) {
    val url = MediaHttp.baseUrl + "/service/userReal/getRealInfo"
    when (
        val resp = MediaHttp.request(
            EmptyStringMapper,
            FromJsonRealInfoState(JsonUtils),
            "GET",
            url,
            null,
            emptyMap(),
            true
        ).await().value
    ) {
        is ApiError -> {}
        else -> {
            // This branch runs only for a non-error result; on ApiError the holder keeps its
            // previous value.
            info.value = resp as RealInfoState
        }
    }
}

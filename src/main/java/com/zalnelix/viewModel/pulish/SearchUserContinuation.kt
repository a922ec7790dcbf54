package com.zalnelix.viewModel.pulish

import app.dto.request.SearchCommonDto
import app.dto.resp.UserEntity
import logging.LogTag
import logging.Logger
import com.zalnelix.repository.common.ApiError
import com.zalnelix.repository.http.MediaHttp
import com.zalnelix.utils.JsonUtils
import kotlinx.coroutines.flow.update

/**
 * 按关键字搜索可 @ 的好友，结果写入发布状态。
 */
internal suspend fun PublishViewModel.searchUser(userKeyword: String) {
    val dto = SearchCommonDto(20, 0, userKeyword)
    val url = MediaHttp.baseUrl + "/service/search/searchUser"
    val r = MediaHttp.request<SearchCommonDto, List<UserEntity>>(JsonUtils::toJson, JsonUtils::fromJson, "POST", url, dto, emptyMap(), true).await()
    val response = r.unwrap()
    if (response !is ApiError) {
        @Suppress("UNCHECKED_CAST")
        val data = response as List<UserEntity>
        // The list is refilled in place and the same state object returned, so StateFlow sees an
        // equal value and does not emit.
        _publishState.update {
            it.atUsers.clear()
            it.atUsers.addAll(data)
            it
        }
    }
    // On error the previous atUsers list is kept; the failure is only logged.
    if (response is ApiError) {
        Logger.d(LogTag.Publish, "获取@好友列表失败，接口返回：code(" + response.code + "),msg:" + response.msg)
    }
}

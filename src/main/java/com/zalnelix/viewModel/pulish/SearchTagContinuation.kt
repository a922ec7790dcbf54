package com.zalnelix.viewModel.pulish

import app.dto.request.BlogTagFindDto
import app.dto.resp.BlogFindTagDto
import logging.LogTag
import logging.Logger
import com.zalnelix.repository.common.ApiError
import com.zalnelix.repository.http.MediaHttp
import com.zalnelix.utils.JsonUtils
import kotlinx.coroutines.flow.update

/**
 * 按关键字搜索话题；没有结果时放入一个以关键字为名的新话题。
 */
internal suspend fun PublishViewModel.searchTag(topicKeyword: String) {
    val dto = BlogTagFindDto(0, 20, topicKeyword)
    val url = MediaHttp.baseUrl + "/service/blogTag/findTag"
    val r = MediaHttp.request<BlogTagFindDto, List<BlogFindTagDto>>(JsonUtils::toJson, JsonUtils::fromJson, "POST", url, dto, emptyMap(), true).await()
    val response = r.unwrap()
    if (response !is ApiError) {
        @Suppress("UNCHECKED_CAST")
        val data = response as List<BlogFindTagDto>
        _publishState.update {
            // The list is refilled in place, so StateFlow does not emit a new value.
            it.tags.clear()
            it.tags.addAll(data)
            it
        }

        // Checked after the refill, so the placeholder is added only when the server returned no
        // tags.
        if (_publishState.value.tags.isEmpty()) {
            // id 为 -1 表示尚未创建的新话题
            val item = BlogFindTagDto()
            item.id = -1L
            item.name = topicKeyword
            // The use count and creation time are zero because the tag does not exist yet.
            item.useNum = 0L
            item.createTime = 0L
            _publishState.update {
                it.tags.add(item)
                it
            }
        }
    }
    // On error the old tag list stays and no placeholder is added.
    if (response is ApiError) {
        Logger.d(LogTag.Publish, "获取#tag列表失败，接口返回：code(" + response.code + "),msg:" + response.msg)
    }
}

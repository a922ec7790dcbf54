/*
 * Requests the newest blogs with a fixed page size of 20 and passes them on. The callback receives
 * the list, then each blog gets writeAllOrZero with blogType. Finally applyNewBlogs receives the
 * list together with pageNum. pageNum is not part of the request body, which carries only
 * pageSize.
 */
package com.zalnelix.viewModel

import app.dto.request.NewBlogsDto
import app.dto.resp.Blog
import app.dto.resp.writeAllOrZero
import logging.LogTag
import logging.Logger
import com.zalnelix.repository.common.ApiError
import com.zalnelix.repository.http.MediaHttp
import com.zalnelix.utils.JsonUtils

class NewBlogsFetcher(
    private val onSuccess: (List<Blog>) -> Unit,
    private val viewModel: BlogViewModel4,
    private val pageNum: Int
) {
    suspend operator fun invoke() {
        Logger.info(LogTag.Blog, "调用Latest")
        val dto = NewBlogsDto(pageSize = 20)
        val url = MediaHttp.host + "/service/blog/newBlogs"
        val requestResult = MediaHttp.requestJson<NewBlogsDto, List<Blog>>(
            method = "POST",
            url = url,
            body = dto,
            headers = emptyMap(),
            needAuth = true
        )
        val body = requestResult.await()
        val resultList = body.unwrap()
        // unwrap yields either an ApiError or the decoded list. On an error, only a log line with
        // its code and message is written, and no state changes.
        if (resultList !is ApiError) {
            val resp = resultList as List<Blog>
            onSuccess.invoke(resp)
            for (e in resp) {
                e.writeAllOrZero(viewModel.blogType)
            }
            viewModel.applyNewBlogs(resp, pageNum)
        } else {
            Logger.error(LogTag.Blog, "Latest----errMap: code=${resultList.code},msg=${resultList.message}")
        }
    }
}

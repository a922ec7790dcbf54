/*
 * Fetches one page of blogs that match a search tag for a blog id and folds them into the blog
 * state. The request uses an explicit JSON encoder and decoder. The callback gets the list, each
 * blog gets writeAll with blogType, and ApplyPageResultsUpdate then runs on the main dispatcher.
 */
package com.zalnelix.viewModel

import app.dto.TagsDto
import app.dto.request.FindSearchTagDto
import app.dto.resp.Blog
import app.dto.resp.writeAllOrZero as writeAll
import app.json.adapters.FromJsonKListAdapter
import app.json.adapters.FindSearchTagDtoEncoder
import com.zalnelix.repository.common.ApiError
import com.zalnelix.repository.http.MediaHttp
import com.zalnelix.utils.JsonUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SearchTagFetcher(
    private val pageNo: Int,
    private val tag: TagsDto,
    private val blogId: Long,
    private val onSuccess: (List<Blog>) -> Unit,
    private val viewModel: BlogViewModel4
) {
    suspend operator fun invoke() {
        val dto = FindSearchTagDto(
            pageNo = pageNo,
            tag = tag,
            blogId = blogId
        )
        val result = MediaHttp.requestJson(
            encoder = FindSearchTagDtoEncoder(JsonUtils),
            decoder = FromJsonKListAdapter(JsonUtils),
            method = "POST",
            url = MediaHttp.host + "/service/search/findSearchTag",
            body = dto,
            headers = emptyMap(),
            needAuth = true
        )
        val body = result.await()
        val resultList = body.unwrap()
        // An ApiError result is dropped without a log; only a successful list reaches the callback
        // and the state.
        if (resultList !is ApiError) {
            val resp = resultList as List<Blog>
            onSuccess.invoke(resp)
            for (e in resp) {
                e.writeAll(viewModel.blogType)
            }
            // With pageNo 0, ApplyPageResultsUpdate clears searchTagList before appending, so page
            // 0 replaces the list and pages 1 and later extend it.
            withContext(Dispatchers.Main) {
                ApplyPageResultsUpdate(
                    viewModel = viewModel,
                    pageNo = pageNo,
                    results = resp,
                ).invoke()
            }
        }
    }
}

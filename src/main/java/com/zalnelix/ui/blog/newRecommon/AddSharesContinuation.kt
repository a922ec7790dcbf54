package com.zalnelix.ui.blog.newRecommon

import android.content.Context

import app.dto.request.ShareBlogDto

import app.dto.resp.Blog

import app.json.adapters.JsonResponseDecoder
import app.json.adapters.ShareBlogDtoEncoder

import app.message.ShareUrls

import app.state.AtState

import com.zalnelix.repository.http.MediaHttp
import com.zalnelix.repository.tencent.TencentShareHelper
import com.zalnelix.utils.JsonUtils
import com.zalnelix.viewModel.BlogViewModel4

/**
 * Shares [blog] itself, and the later steps use the same [blog].
 */
class AddSharesContinuation(
    private val context: Context,
    private val blog: Blog,
    private val token: String,
    private val vm: BlogViewModel4,
    private val atState: AtState,
) {
    // Shares the blog, then reports the share to the server.
    suspend operator fun invoke() {
        // If this throws, the view model is not updated and no share is reported to the server.
        TencentShareHelper.shareBlog(context, blog, ShareUrls.buildBlogUrl(token))
        vm.updateBlog(blog)
        // The share is reported by the id of [blog], as one share.
        MediaHttp.requestJson(
            encoder = ShareBlogDtoEncoder(JsonUtils),
            decoder = JsonResponseDecoder(JsonUtils),
            method = "POST",
            url = MediaHttp.host + "/service/blogOps/addShares",
            body = ShareBlogDto(id = blog.id, num = 1),
            headers = emptyMap(),
            needAuth = true,
        )
    }
}

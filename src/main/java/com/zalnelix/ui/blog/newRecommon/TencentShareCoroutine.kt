/*
 * Shares a blog through TencentShareHelper using a url built from the token, refreshes the current
 * blog, and then starts a POST to addShares. The shared blog comes from the constructor, but the
 * refresh and the count use atState.currentBlog. These match only when the caller passes the
 * current blog.
 */
package com.zalnelix.ui.blog.newRecommon

import android.content.Context
import app.dto.request.ShareBlogDto
import app.dto.resp.Blog
import app.json.adapters.ShareBlogDtoEncoder
import app.json.adapters.JsonResponseDecoder
import app.message.ShareUrls
import app.state.AtState
import com.zalnelix.repository.http.MediaHttp
import com.zalnelix.repository.tencent.TencentShareHelper
import com.zalnelix.utils.JsonUtils
import com.zalnelix.viewModel.BlogViewModel4
import kotlinx.coroutines.CoroutineScope

class TencentShareCoroutine(
    private val context: Context,
    private val blog: Blog,
    private val token: String,
    private val vm: BlogViewModel4,
    private val atState: AtState
) {
    suspend fun invokeCoroutine(scope: CoroutineScope) {
        val shareUrl = ShareUrls.buildBlogUrl(token)
        TencentShareHelper.shareBlog(
            context,
            blog,
            shareUrl
        )
        vm.refreshBlog(atState.currentBlog)
        // Each call reports exactly one share, unlike the per-recipient count sent after a chat
        // share.
        val shareRequest = ShareBlogDto(atState.currentBlog.id, 1)
        // The share count request is started without waiting for its result
        MediaHttp.request(
            ShareBlogDtoEncoder(JsonUtils),
            JsonResponseDecoder(JsonUtils),
            "POST",
            MediaHttp.baseUrl + "/service/blogOps/addShares",
            shareRequest,
            emptyMap(),
            true
        )
    }
}

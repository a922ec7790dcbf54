/*
 * Shares the blog held in shareBlog through the share helper with a link built from token. It then
 * calls incrementComments for the AtState's current blog and posts a share count of 1 for that
 * blog's id to the server.
 */
package com.zalnelix.ui.profile

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.dto.request.ShareBlogDto
import app.json.adapters.JsonResponseDecoder
import app.json.adapters.ShareBlogDtoEncoder
import app.message.ShareUrls
import app.dto.resp.Blog
import app.state.AtState
import com.zalnelix.repository.http.MediaHttp
import com.zalnelix.repository.tencent.TencentShareHelper
import com.zalnelix.utils.JsonUtils
import com.zalnelix.viewModel.TimelineViewModel

class ShareBlogCoroutine(
    private val context: Context,
    private val token: String,
    private val timeLineVm: TimelineViewModel,
    private val shareBlog: MutableState<Blog?>,
    private val atState: State<AtState>
) {
    suspend operator fun invoke() {
        // shareBlog.value must be set before invoke, or the !! throws and neither the count nor
        // the request runs.
        TencentShareHelper.shareBlog(
            context,
            shareBlog.value!!,
            ShareUrls.buildBlogUrl(token)
        )

        timeLineVm.incrementComments(atState.value.currentBlog)
        val params = ShareBlogDto(atState.value.currentBlog.id, 1)
        // Report the share to the server
        MediaHttp.request(
            ShareBlogDtoEncoder(JsonUtils),
            JsonResponseDecoder(JsonUtils),
            "POST",
            MediaHttp.getHost() + "/service/blogOps/addShares",
            params,
            emptyMap(),
            true
        )
    }
}

/*
 * Shares the blog in shareBlog through the WeChat SDK, using a link built from token and scene
 * type 1. It then bumps a count on the timeline view model and posts a share record to the server.
 * Both of those use atState's current blog, not the shared one. The three steps run in order
 * inside one suspend call.
 */
package com.zalnelix.ui.profile

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.dto.resp.Blog
import app.state.AtState
import com.zalnelix.repository.http.MediaHttp
import com.zalnelix.repository.wxOpen.WeChatSdkManager
import com.zalnelix.utils.JsonUtils
import app.json.adapters.JsonResponseDecoder
import app.json.adapters.ShareBlogDtoEncoder
import com.zalnelix.viewModel.TimelineViewModel
import app.dto.request.ShareBlogDto
import app.message.ShareUrls

suspend fun AddShares(

    token: String,
    timeLineVm: TimelineViewModel,
    shareBlog: MutableState<Blog?>,
    atState: State<AtState>
) {

    // shareBlog.value must be set before this is called, or the !! throws before anything is
    // counted or sent.
    WeChatSdkManager.shareBlog(
        blog = shareBlog.value!!,
        url = ShareUrls.buildBlogUrl(token),
        sceneType = 1
    )
    // Runs before the request, so the local count has already changed even if the POST later
    // fails.
    timeLineVm.incrementComments(atState.value.currentBlog)
    // Reports the share to the server
    MediaHttp.request(
        ShareBlogDtoEncoder(JsonUtils),
        JsonResponseDecoder(JsonUtils),
        "POST",
        MediaHttp.baseUrl + "/service/blogOps/addShares",
        ShareBlogDto(atState.value.currentBlog.id, 1),
        emptyMap(),
        true
    )

}

/*
 * Shares the blog in shareBlog through the Tencent share helper, which needs an Android Context
 * and a link built from token. It then bumps a count on the timeline view model and posts a share
 * record to the server. Both of those use atState's current blog. The three steps match the WeChat
 * share call apart from the share channel.
 */
package com.zalnelix.ui.profile

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.dto.resp.Blog
import app.state.AtState
import com.zalnelix.repository.http.MediaHttp
import com.zalnelix.repository.tencent.TencentShareHelper
import com.zalnelix.utils.JsonUtils
import app.json.adapters.JsonResponseDecoder
import app.json.adapters.ShareBlogDtoEncoder
import com.zalnelix.viewModel.TimelineViewModel
import app.dto.request.ShareBlogDto
import app.message.ShareUrls

suspend fun AddShareWithToast(
    context: Context,
    token: String,
    timeLineVm: TimelineViewModel,
    shareBlog: MutableState<Blog?>,
    atState: State<AtState>
) {

    // A null shareBlog.value makes the !! throw here, so neither the count nor the request
    // happens.
    TencentShareHelper.shareBlog(
        context = context,
        blog = shareBlog.value!!, // ImageItem
        url = ShareUrls.buildBlogUrl(token)
    )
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

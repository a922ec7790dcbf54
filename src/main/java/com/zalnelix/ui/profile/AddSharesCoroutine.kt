package com.zalnelix.ui.profile

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.zalnelix.repository.http.MediaHttp
import com.zalnelix.repository.wxOpen.WeChatSdkManager
import com.zalnelix.utils.JsonUtils
import com.zalnelix.viewModel.TimelineViewModel
import app.dto.request.ShareBlogDto
import app.message.ShareUrls

/**
 * Shares through WeChat, bumps the local count, then reports to the server. If the share call
 * throws, the later steps do not run.
 */
suspend fun AddShares(

    token: String,
    timeLineVm: TimelineViewModel,
    shareBlog: MutableState<ImageItem?>,
    atState: State<FollowEntity>
) {

    WeChatSdkManager.shareBlog(
        blog = shareBlog.value,
        blogUrl = ShareUrls.buildBlogUrl(token),
        scene = 1
    )
    // The local count changes before the server request. Nothing here undoes it if the request
    // fails.
    timeLineVm.incrementComments(atState.value.blog)
    // Reports the share to the server
    MediaHttp.request(
        JsonUtils::toJson,
        JsonUtils::fromJson,
        "POST",
        MediaHttp.baseUrl + "/service/blogOps/addShares",
        ShareBlogDto(atState.value.blog.id, 1),
        emptyMap(),
        true
    )

}

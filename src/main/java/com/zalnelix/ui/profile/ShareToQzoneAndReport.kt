/*
 * Shares the selected blog's highlights through the Tencent helper, raises the timeline counter
 * for the current blog, then posts a share report to the server. All three steps run in order
 * within one suspend call, so the counter rises before the report is sent and regardless of its
 * result.
 */
package com.zalnelix.ui.profile

import app.json.adapters.JsonResponseDecoder
import app.json.adapters.ShareBlogDtoEncoder
import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.dto.resp.Blog
import app.state.AtState
import com.zalnelix.repository.http.MediaHttp
import com.zalnelix.repository.tencent.TencentShareHelper
import com.zalnelix.utils.JsonUtils
import com.zalnelix.viewModel.TimelineViewModel
import kotlinx.coroutines.CoroutineScope
import app.message.ShareUrls
import app.dto.request.ShareBlogDto

class ShareToQzoneAndReport( val context:Context,
    val token:String, val timeLineVm: TimelineViewModel,
    val  shareBlog:MutableState<Blog?>,
    private val atState:State<AtState>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // A null shareBlog throws here from the non-null assertion, so nothing is counted or
        // reported.
        TencentShareHelper.shareBlogHighlights(context,shareBlog.value!!,ShareUrls.buildBlogUrl(token))
        timeLineVm.incrementComments(atState.value.currentBlog)
             val url = MediaHttp.baseUrl() + "/service/blogOps/addShares"
             // Each call reports exactly one share, identified by the current blog's id.
             MediaHttp.request(
                 ShareBlogDtoEncoder(JsonUtils),
                 JsonResponseDecoder(JsonUtils),
                 "POST",
                 url,
                 ShareBlogDto(
                     atState.value.currentBlog.id,
                     1
                 ),
                 emptyMap(),
                 true
             )
    }
}

/*
 * Requests the blog named by the notice's source id through an authenticated JSON POST. Unless the
 * response data is an ApiError, it logs the blog's status, pushes the blog into the view model and
 * BlogLookup, and navigates to the details route with the blog's uuid. An ApiError result is
 * dropped without storing or navigating.
 */
package com.zalnelix.ui.chat

import app.dto.request.GetBlogDto
import app.dto.resp.Blog
import app.dto.resp.NoticeDto
import logging.LogTag
import logging.Logger
import com.zalnelix.repository.common.ApiError
import com.zalnelix.repository.http.MediaHttp
import com.zalnelix.router.AppRouteActions
import com.zalnelix.ui.video.BlogLookup
import com.zalnelix.viewModel.BlogViewModel4

class LoadBlogTaskAlt(

    private val notice: NoticeDto,
    private val blogVm: BlogViewModel4,
    private val navHostController: AppRouteActions,

    )
{
    suspend operator fun invoke() {

        val res = MediaHttp.postJson<GetBlogDto, Blog>(
            url = "${MediaHttp.host}/service/blog/getBlog",
            body = GetBlogDto(notice.sourceId),
            headers = emptyMap(),
            auth = true,
        )

        if (res.data !is ApiError) {
            val blog = (res.data as Blog)
            Logger.log(LogTag.Blog, "博文ID：${notice.sourceId},博文状态：${blog.status}")
            blogVm.updateBlog(blog)
            BlogLookup.setBlog(blog)
            AppRouteActions(navHostController).navigateToBlogDetails(
                notice.sourceId,
                "",
                uuid = blog.blogUuid
            )
        }
    }
}

package com.zalnelix.ui.chat

import app.dto.resp.Blog
import com.zalnelix.router.AppRouteActions
import com.zalnelix.router.InChatRoom
import com.zalnelix.router.ReelRouterParma
import com.zalnelix.state.ReelType
import com.zalnelix.ui.video.CurrentBlogHolder

/**
 * 打开视频
 */
internal class OpenReelHandler(
    private val navHostController: AppRouteActions,
    private val parma: InChatRoom,
) : (Blog) -> Unit {
    override fun invoke(value: Blog) {
        openReel(value)
    }

    fun openReel(blog: Blog) {
        // The holder is set before navigating, so the blog is already stored when the reel route
        // opens.
        CurrentBlogHolder.setBlog(blog)
        // A new AppRouteActions wraps the given one. viewCount comes from blog.k2, and id repeats
        // concernedId as a string.
        AppRouteActions(navHostController).navigateToReel(ReelRouterParma(
            type = ReelType.BLOG, // 标记为博客视频
            concernedId = blog.id,
            title = blog.title,
            content = blog.content,
            blogKind = blog.blogKind,
            video = blog.video,
            agrees = blog.agrees,
            hasCollect = blog.hasCollect,
            rel = blog.rel,
            isTop = blog.isTop,
            text = blog.info.text,
            tags = blog.info.tags,
            time = blog.time,
            flag = blog.flag,
            cover = blog.cover,
            index = blog.index,
            viewCount = blog.k2,
            id = blog.id.toString(),
            inChatRoom = parma
        ))
    }
}

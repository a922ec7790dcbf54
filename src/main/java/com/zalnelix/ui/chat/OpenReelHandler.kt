/*
 * Opens a blog video in the reel screen. The blog is stored in CurrentBlogHolder, and its fields
 * are copied into ReelRouterParma with the current chat room as the return target.
 */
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

    /**
     * Every value sent to the reel comes from this blog, except pageType and returnChatRoom.
     */
    fun openReel(blog: Blog) {
        // Runs before navigateToReel, so the holder already holds this blog when the reel route is
        // requested.
        CurrentBlogHolder.setBlog(blog)
        // A new AppRouteActions wraps the given one. The reel returns to this room (returnChatRoom).
        AppRouteActions(navHostController).navigateToReel(ReelRouterParma(
            pageType = ReelType.BLOG, // 标记为博客视频
            blogId = blog.id,
            blogNickname = blog.nickname,
            blogProfile = blog.profile,
            blogContent = blog.content,
            blogKind = blog.type,
            blogVideo = blog.video.url,
            blogAgrees = blog.likeCount,
            blogHasCollect = blog.hasCollect,
            blogHasPraise = blog.liked,
            blogComments = blog.commentCount,
            blogUserId = blog.userId,
            cover = blog.cover,
            returnChatRoom = parma
        ))
    }
}

/*
 * Four share actions for a blog. Each one builds the share link from the token with
 * ShareUrls.buildBlogUrl and hands it, with the blog, to a platform helper.
 */
package com.zalnelix.ui.blog

import android.content.Context
import app.dto.resp.Blog
import app.message.ShareUrls
import com.zalnelix.repository.tencent.TencentShareHelper
import com.zalnelix.repository.wxOpen.WeChatSdkManager

/**
 * This differs from shareToMoments only in the last argument, 0 here and 1 there.
 */
fun shareToWeChat(blog: Blog, token: String) {
    WeChatSdkManager.shareBlog(blog, ShareUrls.buildBlogUrl(token), 0)
}

fun shareToMoments(blog: Blog, token: String) {
    WeChatSdkManager.shareBlog(blog, ShareUrls.buildBlogUrl(token), 1)
}

/**
 * This differs from shareToQq only in which TencentShareHelper method receives the link.
 */
fun shareToTencent(context: Context, blog: Blog, token: String) {
    TencentShareHelper.shareBlog(context, blog, ShareUrls.buildBlogUrl(token))
}

fun shareToQq(context: Context, blog: Blog, token: String) {
    TencentShareHelper.shareBlogHighlights(context, blog, ShareUrls.buildBlogUrl(token))
}

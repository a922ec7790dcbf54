package com.zalnelix.ui.blog

import android.content.Context
import app.dto.resp.Blog
import app.message.ShareUrls
import com.zalnelix.repository.tencent.TencentShareHelper
import com.zalnelix.repository.wxOpen.WeChatSdkManager

fun shareToWeChat(blog: Blog, it: String) {
    WeChatSdkManager.shareBlog(blog, ShareUrls.buildBlogUrl(it), 0)
}

fun shareToMoments(blog: Blog, it: String) {
    WeChatSdkManager.shareBlog(blog, ShareUrls.buildBlogUrl(it), 1)
}

fun shareToTencent(context: Context, blog: Blog, it: String) {
    TencentShareHelper.shareBlog(context, blog, ShareUrls.buildBlogUrl(it))
}

fun shareToQq(context: Context, blog: Blog, it: String) {
    TencentShareHelper.shareBlogHighlights(context, blog, ShareUrls.buildBlogUrl(it))
}

/*
 * Builds a share message for a blog and copies it to the clipboard. The message holds a short
 * excerpt of the content, the current user's nickname and a link carrying a token from
 * atVm.atOutUser. After copying, it tells the caller false through visibility and sends a toast.
 */
package com.zalnelix.ui.common

import android.content.Context
import app.dto.resp.Blog
import com.zalnelix.repository.http.MediaHttp
import com.zalnelix.repository.po.ToastOps
import com.zalnelix.repository.po.sendGroupMessage
import com.zalnelix.repository.store.UserStore
import com.zalnelix.viewModel.BlogViewModel2

fun shareBlog(atVm: BlogViewModel2, blog: Blog, context: Context, visibility: (Boolean) -> Unit){

    val text = if(blog.content.length>0){
        // Collapses runs of two or more whitespace characters to one space. For example, a
        // 30-character result keeps its first 20 characters plus "...".
        val trimText = blog.content.replace("\\s{2,}".toRegex()," ")
        if(trimText.length>20) trimText.take(20) + "..."
        else trimText
    }else{
        "一个作品"
    }

    // The clipboard, visibility and toast steps run only inside this callback, after the token
    // arrives, and only for a non-empty token.
    atVm.atOutUser(blog.id){ shareToken->
        if(shareToken!=""){

            val shareText = UserStore.currentUser().nickname+" 分享了「$text」 - [艾特，让生活更美好]"
            val shareUrl = MediaHttp.getAdminHost()+"#/app_at_blog?token=$shareToken"
            val copyText = "$shareText $shareUrl ［复制这段文字来艾特帮我助力］"
            copyToClipboard(context,copyText)

            visibility(false)
            sendGroupMessage(ToastOps("复制链接成功,快去分享吧~"))

        }
    }

}

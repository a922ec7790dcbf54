/*
 * Keeps one current Blog in memory, set and cleared by callers; null when unset.
 */
package com.zalnelix.ui.video

import app.dto.resp.Blog

object CurrentBlogHolder {
    private var blog: Blog? = null

    fun setBlog(dto: Blog) {
        blog = dto
    }

    fun clearBlog() {
        blog = null
    }

    fun getBlog() = blog
}

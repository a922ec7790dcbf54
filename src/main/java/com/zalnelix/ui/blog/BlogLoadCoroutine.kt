/*
 * Waits 500 ms, then passes the blog given at construction to the view model's updateBlog, so the
 * update is applied after a short pause.
 */
package com.zalnelix.ui.blog

import app.dto.resp.Blog
import com.zalnelix.viewModel.BlogViewModel4
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class BlogLoadCoroutine(
    private val blogVm: BlogViewModel4,
    private val blog: Blog
) {
    suspend fun runCoroutine(scope: CoroutineScope) {
        delay(500)
        blogVm.updateBlog(blog)
    }
}

/*
 * Opens the share bottom sheet for a blog, keeps that blog in shared state and sets it on the view
 * model.
 */
package com.zalnelix.ui.profile

import androidx.compose.runtime.MutableState
import app.dto.resp.Blog
import com.zalnelix.viewModel.BlogViewModel2

class ShareBlogHandler(

    private val showShareBottomSheet: MutableState<Boolean>,
    private val atVm: BlogViewModel2,
    private val shareBlog: MutableState<Blog?>,

    ) : (Blog) -> Unit {

    override fun invoke(blog: Blog) {
        showShareBottomSheet.value = true
        // The sheet flag is set before the blog, so the sheet can briefly see the old blog value.
        shareBlog.value = blog
        atVm.setBlog(blog)
    }
}

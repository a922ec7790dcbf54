/*
 * Click handler for a blog's more button: it stores the item in the view model through setBlog,
 * then sets the shared flag that shows the more menu.
 */
package com.zalnelix.ui.creator

import androidx.compose.runtime.MutableState
import com.zalnelix.ui.creator.viewModel.CreatorViewModel
import app.dto.resp.CreationBlog

class BlogMoreClickAction(
    private val vm: CreatorViewModel,
    private val item: CreationBlog,
    private val blogMoreShow: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() = onMoreClick()
    private fun onMoreClick() {
        vm.setBlog(item)
        blogMoreShow.value = true
    }
}

/*
 * True only when this item is the view model's current blog and its type is 10 or 11.
 */
package com.zalnelix.ui.blog

import app.dto.resp.Blog
import com.zalnelix.viewModel.BlogViewModel4

class IsSelectedCheck(
    private val vm: BlogViewModel4,
    private val item: Blog,
) : () -> Boolean {
    override fun invoke() =
        vm.currentBlog?.id == item.id && (item.type == 10 || item.type == 11)
}

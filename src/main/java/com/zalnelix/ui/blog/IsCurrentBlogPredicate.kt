/*
 * Returns true only when the current blog's user id equals this item's user id and the item's type
 * is 10 or 11.
 */
package com.zalnelix.ui.blog

import com.zalnelix.viewModel.BlogViewModel4
import app.dto.resp.Blog

class IsCurrentBlogPredicate(
    private val vm: BlogViewModel4,
    private val item: Blog
) : () -> Boolean {
    override fun invoke(): Boolean {
        val userId = vm.currentBlog?.userId
        val targetUserId = item.userId
        if (userId != targetUserId) return false
        val t = item.type
        return t == 10 || t == 11
    }
}

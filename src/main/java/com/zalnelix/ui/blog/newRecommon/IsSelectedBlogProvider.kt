/*
 * Provides a check, re-evaluated on every invoke, of whether this item is the selected blog and
 * has one of four types.
 */
package com.zalnelix.ui.blog.newRecommon

import app.dto.resp.Blog
import com.zalnelix.viewModel.BlogViewModel4

internal class IsSelectedBlogProvider(
    private val vm: BlogViewModel4,
    private val item: Blog
) : () -> Boolean {
    fun isSelectedBlog(): Boolean {
        // 判断是否为当前选中项，且类型为 10、11、3 或 2
        val currentBlog = vm.getSelectedBlog()
        // Example: uids match and item.type is 3, giving true; the same match with type 4 gives
        // false.
        return currentBlog?.uid == item.uid && (item.type == 10 || item.type == 11 || item.type == 3 || item.type == 2)
    }

    override fun invoke(): Boolean {
        return isSelectedBlog()
    }
}

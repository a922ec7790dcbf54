/*
 * Callback that forwards each clicked blog to the view model's clickItem, with no other handling.
 */
package com.zalnelix.ui.blog

import app.dto.resp.Blog
import com.zalnelix.viewModel.BlogViewModel4

class ItemClickCallback(
    private val vm: BlogViewModel4,
) : (Blog) -> Unit {
    override fun invoke(item: Blog) = onItemClick(item)

    private fun onItemClick(it: Blog) {
        vm.clickItem(it)
    }
}

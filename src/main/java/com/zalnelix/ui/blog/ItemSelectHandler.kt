/*
 * Passes a selected blog straight to BlogViewModel4's selectItem, with no scrolling or other side
 * effects.
 */
package com.zalnelix.ui.blog

import app.dto.resp.Blog
import com.zalnelix.viewModel.BlogViewModel4

class ItemSelectHandler(
    private val blogVm: BlogViewModel4,
) : (Blog) -> Unit {
    override fun invoke(it: Blog) {
        blogVm.selectItem(it)
    }
}

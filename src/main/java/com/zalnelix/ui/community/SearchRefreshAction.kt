/*
 * A callback run after tag blogs load; it resets search paging to page 1.
 */
package com.zalnelix.ui.community

import app.dto.resp.Blog
import com.zalnelix.viewModel.SearchViewModel

internal class SearchRefreshAction(
    private val searchViewModel: SearchViewModel,
) : (List<Blog>) -> Unit {
    override fun invoke(blogs: List<Blog>) {
        searchViewModel.setPage(1)
    }
}

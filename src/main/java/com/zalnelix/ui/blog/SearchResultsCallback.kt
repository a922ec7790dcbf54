/*
 * Callback that, once search results arrive, sets the search view model's page to 1.
 */
package com.zalnelix.ui.blog

import app.dto.resp.Blog
import com.zalnelix.viewModel.SearchViewModel

class SearchResultsCallback(
    private val searchVm: SearchViewModel,
) : (List<Blog>) -> Unit {
    override fun invoke(results: List<Blog>) = onSearchResults(results)

    private fun onSearchResults(results: List<Blog>) {
        searchVm.setPage(1)
    }
}

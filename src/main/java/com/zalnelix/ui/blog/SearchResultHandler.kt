/*
 * Ignores the search results it is given and only sets SearchViewModel's page back to 1.
 */
package com.zalnelix.ui.blog

import com.zalnelix.viewModel.SearchViewModel

class SearchResultHandler(
    private val searchVm: SearchViewModel,
) : (List<Any>) -> Unit {
    override fun invoke(it: List<Any>) {
        searchVm.setPage(1)
    }
}

/*
 * Result callback for a tag search: whatever list arrives, it resets SearchViewModel's page to 1
 * without reading the list.
 */
package com.zalnelix.ui.blog.newRecommon

import com.zalnelix.viewModel.SearchViewModel

internal class SearchRefreshCallback(
    private val searchVm: SearchViewModel
) : Function1<List<*>, Unit> {
    fun refreshAfterSearch(list: List<*>) {
        searchVm.setPage(1)
    }

    override fun invoke(results: List<*>): Unit {
        refreshAfterSearch(results)
    }
}

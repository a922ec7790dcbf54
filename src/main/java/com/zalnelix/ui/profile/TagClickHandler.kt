/*
 * Handles a tag tap by switching search to tag mode, storing the tag and its size on the search
 * view model, starting a tag search from page 0 and navigating to the search results route.
 */
package com.zalnelix.ui.profile

import com.zalnelix.router.AppRouteActions
import com.zalnelix.router.NavigationItem
import com.zalnelix.viewModel.BlogViewModel4
import com.zalnelix.viewModel.SearchViewModel
import app.dto.TagsDto
import app.state.SearchType

class TagClickHandler(
    private val searchVm: SearchViewModel,
    private val blogVm: BlogViewModel4,
    private val navController: AppRouteActions
) : (TagsDto, Long) -> Unit {
    override fun invoke(tagsDto: TagsDto, size: Long) {
        onTagClicked(tagsDto, size)
    }

    private fun onTagClicked(tagsDto: TagsDto, size: Long) {
        searchVm.setSearchType(SearchType.SearchTag)
        searchVm.updateTagAndPosition(tagsDto, size)
        // The trailing lambda sets the search page to 1; when it runs is decided by
        // searchBlogsByTag.
        blogVm.searchBlogsByTag(tagsDto, size, 0) {
            searchVm.setPage(1)
        }
        AppRouteActions(navController).navigateToRoute(NavigationItem.SearchResult)
    }
}

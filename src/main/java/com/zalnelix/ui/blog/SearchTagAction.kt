/*
 * Click action for a tag on a blog. It puts the search into tag mode, stores the tag with the blog
 * id, starts a tag search at page 0 and opens the search results screen.
 */
package com.zalnelix.ui.blog

import app.dto.TagsDto
import app.state.SearchType
import com.zalnelix.router.AppRouteActions
import com.zalnelix.router.NavigationItem
import com.zalnelix.viewModel.BlogViewModel4
import com.zalnelix.viewModel.SearchViewModel

class SearchTagAction(
    private val searchVm: SearchViewModel,
    private val item: TagsDto,
    private val blogId: Long,
    private val blogVm: BlogViewModel4,
    private val navHostController: AppRouteActions
) : () -> Unit {
    override fun invoke() {
        searchVm.setSearchType(SearchType.SearchTag)
        searchVm.updateTagAndPosition(item, blogId)
        // The request is for page 0, and its callback sets the search view model's page to 1.
        blogVm.searchBlogsByTag(item, blogId, 0) {
            searchVm.setPage(1)
        }
        AppRouteActions(navHostController).navigateTo(NavigationItem.SearchResult)
    }
}

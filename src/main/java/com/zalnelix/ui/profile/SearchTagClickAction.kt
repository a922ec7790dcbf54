/*
 * On a tag click, a user id of 0 returns to the root route; otherwise search state is primed,
 * results are opened and the tag is reported.
 */
package com.zalnelix.ui.profile

import app.dto.TagsDto
import app.dto.resp.Blog
import app.state.SearchType
import com.zalnelix.repository.store.UserStore
import com.zalnelix.router.AppRouteActions
import com.zalnelix.router.NavigationItem
import com.zalnelix.viewModel.SearchViewModel

class SearchTagClickAction(
    private val navHostController: AppRouteActions,
    private val searchVm: SearchViewModel,
    private val item: TagsDto,
    private val blog: Blog,
    private val searchTag: (TagsDto, Long) -> Unit
) : () -> Unit {
    private fun handleSearchTagClick() {
        if (UserStore.userId() == 0L) {
            AppRouteActions(navHostController).navigateBackToRoot()
        } else {
            // The search type, the tag with the blog id as its position, and the query are set
            // before navigating, so the view model already holds them when the results route is
            // pushed.
            searchVm.setSearchType(SearchType.SearchTag)
            searchVm.updateTagAndPosition(
                tag = item, position = blog.id
            )
            searchVm.setQuery(keyword = item.tagName)
            AppRouteActions(navHostController).navigateTo(NavigationItem.SearchResult)
            searchTag(item, blog.id)
        }

    }

    override fun invoke() {
        handleSearchTagClick()
    }
}

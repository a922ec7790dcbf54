/*
 * Turns a tag click on a blog into a tag search. It first sets the search view model's type, the
 * tag with the blog id, and the tag name as the keyword. It then runs the search, either on the
 * current result screen or after navigating there.
 */
package com.zalnelix.ui.blog.newRecommon

import app.dto.resp.Blog
import app.dto.TagsDto
import com.zalnelix.repository.store.UserStore
import com.zalnelix.router.AppRouteActions
import com.zalnelix.router.NavigationItem
import com.zalnelix.viewModel.SearchViewModel
import app.state.SearchType

class SearchTagClickAction(
    private val isTagClick: Boolean,
    private val navHostController: AppRouteActions,
    private val searchVm: SearchViewModel,
    private val item: TagsDto,
    private val blog: Blog,
    private val searchTag: (TagsDto, Long) -> Unit
) : () -> Unit {
    override fun invoke() {
        onTagClick()
    }

    private fun onTagClick() {
        // When isTagClick is false, the click does nothing.
        if (isTagClick) {
            if (UserStore.getUserId() == 0L) {
                AppRouteActions(navHostController).navigateBackToRoot()
                return
            }
            searchVm.setSearchType(SearchType.SearchTag)
            // Directly update tag and position
            searchVm.updateTagAndPosition(item, blog.id)
            searchVm.setKeyword(item.tagName)
            // If chatNavigator() or its destination is null, this check is false, so the app
            // navigates to SearchResult before searching.
            if (navHostController.chatNavigator()?.destination?.route == NavigationItem.SearchResult.route) {
                searchTag(item, blog.id)
            } else {
                AppRouteActions(navHostController).navigateTo(
                    NavigationItem.SearchResult
                )
                searchTag(item, blog.id)
            }
        }
    }
}

/*
 * Renders a tag from the list as a TopicOptions entry. When tag clicks are enabled, a logged-out
 * user is sent back to root, while a logged-in user starts a tag search for this blog and opens
 * the search results.
 */
package com.zalnelix.ui.blog

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import app.dto.TagsDto
import app.dto.resp.Blog
import app.state.SearchType
import com.zalnelix.repository.store.UserStore
import com.zalnelix.router.AppRouteActions
import com.zalnelix.router.NavigationItem
import com.zalnelix.ui.publish.TopicOptions
import com.zalnelix.viewModel.SearchViewModel

/**
 * 标签项渲染器。
 */
class TagItemRenderer(
    private val items: List<TagsDto>,
    private val isTagClick: Boolean,
    private val navHostController: AppRouteActions,
    private val searchVm: SearchViewModel,
    private val blog: Blog,
    private val searchTag: (TagsDto, Long) -> Unit
)
{
    @Composable
    fun renderTag(scope: LazyItemScope, index: Int) = items[index].let { item ->
        TopicOptions(
            title = item.tagName,
            onclick = {
                if (isTagClick)
                {
                    if (UserStore.userId == 0L)
                    {
                        AppRouteActions(navHostController).navigateBackToRoot()
                    }
                    else
                    {
                        // Search type, tag with blog id, and keyword are set on searchVm before
                        // the searchTag callback and the navigation, so the results route opens
                        // with that state in place.
                        searchVm.setSearchType(SearchType.SearchTag)
                        searchVm.updateTagAndPosition(item,blog.id)
                        searchVm.setKeyword(item.tagName)
                        
                        searchTag.invoke(item,blog.id)
                        AppRouteActions(navHostController).navigateTo(NavigationItem.SearchResult)
                    }
                }
            }
        )
    }
}

/*
 * Renders one TagsDto entry of a lazy list, chosen by index, as a TopicOptions that shows the tag
 * name. A click runs a SearchTagAction built from the search and blog view models, the blog id and
 * the router.
 */
package com.zalnelix.ui.blog

import app.dto.TagsDto
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.zalnelix.router.AppRouteActions
import com.zalnelix.ui.publish.TopicOptions
import com.zalnelix.viewModel.BlogViewModel4
import com.zalnelix.viewModel.SearchViewModel

class LazySearchItemContent(
    private val items: List<TagsDto>,
    private val searchVm: SearchViewModel,
    private val blogId: Long,
    private val blogVm: BlogViewModel4,
    private val navHostController: AppRouteActions
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) = itemContent(scope, index)
    @Composable
    fun itemContent(
        scope: LazyItemScope,
        index: Int
    ) {
        val tag = items[index]
        // All five inputs are keys, so the action is rebuilt when any of them changes and is
        // reused otherwise.
        val searchTagActionTrigger = remember(searchVm, tag, blogId, blogVm, navHostController) {
            SearchTagAction(searchVm, tag, blogId, blogVm, navHostController)
        }
        TopicOptions(tag.tagName, onclick = searchTagActionTrigger)
    }
}

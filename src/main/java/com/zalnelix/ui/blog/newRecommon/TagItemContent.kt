/*
 * Renders one tag of a lazy list as a topic option with its tag name, and a remembered
 * SearchTagClickAction as its click handler.
 */
package com.zalnelix.ui.blog.newRecommon

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import app.dto.TagsDto

import app.dto.resp.Blog

import com.zalnelix.router.AppRouteActions
import com.zalnelix.ui.publish.TopicOptions
import com.zalnelix.viewModel.SearchViewModel

class TagItemContent(
    private val items: List<*>,
    private val isTagClick: Boolean,
    private val navHostController: AppRouteActions,
    private val searchVm: SearchViewModel,
    private val blog: Blog,
    private val searchTag: (TagsDto, Long) -> Unit,
) {
    // Content of one tag of [items] in a lazy list.
    @Composable
    fun renderTagItem(scope: LazyItemScope, index: Int) {
        // The cast is unchecked, so an entry that is not a TagsDto throws ClassCastException.
        val tag = items[index] as TagsDto
        // Keyed on every value the action holds, so a change to any of them builds a fresh action
        // instead of keeping stale ones.
        val onTagAction = remember(
            isTagClick, navHostController, searchVm, tag, blog, searchTag,
        ) {
            SearchTagClickAction(isTagClick, navHostController, searchVm, tag, blog, searchTag)
        }
        TopicOptions(tag.tagName, onclick = onTagAction)
    }
}

/*
 * Renders one tag of a lazy list as a topic option and builds the click action that starts a tag
 * search tied to the current blog.
 */
package com.zalnelix.ui.profile

import app.dto.TagsDto
import app.dto.resp.Blog
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.zalnelix.router.AppRouteActions
import com.zalnelix.ui.publish.TopicOptions
import com.zalnelix.viewModel.SearchViewModel

/**
 * Typed as a composable item-content lambda, so an instance can be passed directly where a
 * LazyItemScope index lambda is expected.
 */
class SearchItemContent(
    private val items: List<TagsDto>,
    private val navHostController: AppRouteActions,
    private val searchVm: SearchViewModel,
    private val blog: Blog,
    private val searchTag: (TagsDto, Long) -> Unit
) : @Composable LazyItemScope.(Int) -> Unit {

    @Composable
    private fun renderSearchItem(itemScope: LazyItemScope, index: Int) {
        val tag = items[index]
        val tagName = tag.tagName
        TopicOptions(
            tag = tagName, onClick = remember(navHostController, searchVm, tag, blog, searchTag) {
                SearchTagClickAction(
                    navHostController = navHostController,
                    searchVm = searchVm,
                    item = tag,
                    blog = blog,
                    searchTag = searchTag
                )
            })
    }

    @Composable
    override fun invoke(itemScope: LazyItemScope, index: Int) {
        renderSearchItem(itemScope, index)
    }
}

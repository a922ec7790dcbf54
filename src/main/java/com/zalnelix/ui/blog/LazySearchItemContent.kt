package com.zalnelix.ui.blog

import app.dto.TagsDto
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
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
) : (Any?, Any?, Any?, Any?) -> Any? {
    /**
     * The changed argument is ignored; a wrong scope or composer type throws ClassCastException.
     */
    override fun invoke(scope: Any?, index: Any?, composer: Any?, changed: Any?): Any? = itemContent(scope as LazyItemScope, (index as Number).toInt(), composer as Composer)
    @Composable
    fun itemContent(
        scope: LazyItemScope,
        index: Int,
        composer: Composer
    ) {
        val tag = items[index]
        // Keyed on all five inputs, so a change in any one of them, such as blogId, builds a new
        // SearchTagAction.
        val searchTagActionTrigger = remember(searchVm, tag, blogId, blogVm, navHostController) {
            SearchTagAction(searchVm, tag, blogId, blogVm, navHostController)
        }
        // Only tagName is shown; the whole tag goes to the action.
        TopicOptions(tag.tagName, onAddTopic = searchTagActionTrigger)
    }
}

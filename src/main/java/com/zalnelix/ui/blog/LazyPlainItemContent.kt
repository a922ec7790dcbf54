/*
 * Renders one BlogCommunityDto row of a lazy list, chosen by index, as a CommunityBlogTag. Its
 * click handler is a NavigateCommunityAction built from the router and that item.
 */
package com.zalnelix.ui.blog

import app.dto.resp.BlogCommunityDto
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.zalnelix.router.AppRouteActions
import com.zalnelix.ui.component.CommunityBlogTag

class LazyPlainItemContent(
    private val items: List<BlogCommunityDto>,
    private val navHostController: AppRouteActions
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) = itemContent(scope, index)
    @Composable
    fun itemContent(
        scope: LazyItemScope,
        index: Int
    ) {
        val item = items[index]
        // The router and the item are the keys, so a new action is created only when one of them
        // changes, not on every recomposition.
        val navigateCommunityAction = remember(navHostController, item) {
            NavigateCommunityAction(navHostController, item)
        }
        CommunityBlogTag(item, onClick = navigateCommunityAction)
    }
}

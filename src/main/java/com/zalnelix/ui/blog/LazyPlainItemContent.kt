package com.zalnelix.ui.blog

import app.dto.resp.BlogCommunityDto
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.remember
import com.zalnelix.router.AppRouteActions
import com.zalnelix.ui.component.CommunityBlogTag

class LazyPlainItemContent(
    private val items: List<BlogCommunityDto>,
    private val navHostController: AppRouteActions
) : (Any?, Any?, Any?, Any?) -> Any? {
    /**
     * The changed argument is ignored; scope and composer must have the cast types or this throws.
     */
    override fun invoke(scope: Any?, index: Any?, composer: Any?, changed: Any?): Any? = itemContent(scope as LazyItemScope, (index as Number).toInt(), composer as Composer)
    @Composable
    fun itemContent(
        scope: LazyItemScope,
        index: Int,
        composer: Composer
    ) {
        val item = items[index]
        // Remembered per router and item, so CommunityBlogTag keeps the same callback across
        // recompositions until either input changes.
        val navigateCommunityAction = remember(navHostController, item) {
            NavigateCommunityAction(navHostController, item)
        }
        CommunityBlogTag(item, onAddTopic = navigateCommunityAction)
    }
}

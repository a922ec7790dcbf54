/*
 * Draws one blog entry at a lazy-list index as a SettingItem wired to a ClickCallback.
 */
package com.zalnelix.ui.blog

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.zalnelix.repository.po.BlogItem
import com.zalnelix.router.AppRouteActions
import com.zalnelix.ui.profile.SettingItem
import kotlinx.coroutines.CoroutineScope

class LazyItemContent(
    private val items: List<BlogItem>,
    private val coroutineScope: CoroutineScope,
    private val navController: AppRouteActions,
    private val kindList: List<Int>
) {
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        val blogItem = items[index]
        // The callback is rebuilt only when the scope or the router changes. kindList is not a
        // key, so the callback keeps the list it was first built with.
        val onClick = remember(coroutineScope, navController) {
            ClickCallback(coroutineScope, navController, kindList)
        }
        SettingItem(blogItem, onClick)
    }
}

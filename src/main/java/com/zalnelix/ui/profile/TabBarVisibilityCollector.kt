/*
 * Hides the tab bar while an item keyed "spacer" is visible and shows it otherwise, writing state
 * only on a change.
 */
package com.zalnelix.ui.profile

import androidx.compose.foundation.lazy.LazyListItemInfo
import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector

class TabBarVisibilityCollector(
    private val tabBarVisibility: MutableState<Boolean>,
    private val lastUpdatedTime: Ref.LongRef
) : FlowCollector<List<LazyListItemInfo>> {
    override suspend fun emit(visibleItems: List<LazyListItemInfo>) {
        val currentKeys = visibleItems.map { it.key }

        // The tab bar is hidden while the spacer item is visible
        val newVisibility = !currentKeys.contains("spacer")

        val currentTime = System.currentTimeMillis()

        // Skipping unchanged values keeps lastUpdatedTime at the last real toggle, not the last
        // scroll frame.
        if (tabBarVisibility.value != newVisibility) {
            tabBarVisibility.value = newVisibility
            lastUpdatedTime.element = currentTime
        }
    }
}

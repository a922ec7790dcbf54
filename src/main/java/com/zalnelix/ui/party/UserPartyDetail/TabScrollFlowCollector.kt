/*
 * Turns the list's first visible item index into the selected tab. Index 3 picks tab 1, index 4
 * picks tab 2, and every other index, 5 included, picks tab 0.
 */
package com.zalnelix.ui.party.UserPartyDetail

import androidx.compose.runtime.MutableIntState
import kotlinx.coroutines.flow.FlowCollector
import logging.LogTag
import logging.Logger

internal class TabScrollFlowCollector(
    private val selectedItem: MutableIntState,
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        Logger.d(LogTag.Party, "第一个可见item $value")
        val selectedTab =
            when (value) {
                3 -> 1
                4 -> 2
                0, 1, 2 -> 0
                else -> 0
            }
        selectedItem.intValue = selectedTab
    }
}

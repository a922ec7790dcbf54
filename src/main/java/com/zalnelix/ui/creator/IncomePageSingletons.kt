/*
 * Maps a pager page index to the composable for that page inside a pager's page content.
 */
package com.zalnelix.ui.creator

import androidx.compose.foundation.pager.PagerScope
import androidx.compose.runtime.Composable

object IncomePageSingletons {
    val incomePageLambda: @Composable() (PagerScope.(Int) -> Unit) = {
        when (it) {
            1 -> {
                IncomeChallenge()
            }
            2 -> {
                PrizePool()
            }
        }
    }
}

package com.zalnelix.ui.pricepool

import account.ChallengeItem
import androidx.compose.runtime.Composable
import com.zalnelix.ui.creator.ChallengeItem

/** One row of the prize pool's task list, drawn as a challenge row without data yet. */
@Composable
fun ChallengeTaskItem() {
    ChallengeItem(ChallengeItem()) {}
}

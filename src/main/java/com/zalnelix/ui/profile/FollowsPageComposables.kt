/*
 * Provides two composables for a follows list: a header whose Row has no children, so it draws
 * nothing, and an item that draws only a full-width spacer 5 dp tall.
 */
package com.zalnelix.ui.profile

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun followsPageHeader() {
    Row {

    }
}


/** 列表条目 */
@Composable
fun LazyItemScope.followsPageItem() {

    Spacer(
        modifier = Modifier
            .fillMaxWidth(1f)
            .height(5.dp)
    )
}

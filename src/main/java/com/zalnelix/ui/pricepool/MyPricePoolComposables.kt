/*
 * Builds a header that shows an image beside a lazy list. getHeaderLambda wraps headerContent so
 * callers receive a plain composable lambda. headerContent passes its LazyColumn scope to
 * buildLazyColumn, which adds ten ChallengeTaskItem rows and then one footer item.
 */
package com.zalnelix.ui.pricepool

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.message.ResultStatus
import com.zalnelix.MipmapRes
import com.zalnelix.ui.common.listFootView

object MyPricePoolComposables {

    fun getHeaderLambda(): @Composable () -> Unit = { headerContent() }

    @Composable
    private fun headerContent() {
        Row(
            modifier = Modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Image(
                painter = painterResource(MipmapRes.btn_challenge_task),
                contentDescription = "",
                modifier = Modifier
            )
            // Items sit 16 dp apart, and because the footer is also an item, it gets the same gap
            // above it.
            LazyColumn(
                verticalArrangement = Arrangement.spacedBy(16.dp)
            ) {
                buildLazyColumn(this)

            }
        }
    }

    private fun buildLazyColumn(lazyListScope: LazyListScope) {

        // Adds ten fixed rows with no data passed in, so each one draws a default
        // ChallengeTaskItem.
        lazyListScope.items(10) { placeholderItem() }

        lazyListScope.item { emptyStateItem() }
    }

    @Composable
    private fun placeholderItem() {
        ChallengeTaskItem()
    }

    @Composable
    private fun emptyStateItem() {
        // Passes true and NoData, and the lambda it hands over only calls noOp, which does
        // nothing.
        listFootView(true, ResultStatus.NoData, { noOp() })
    }

    private fun noOp() {}
}

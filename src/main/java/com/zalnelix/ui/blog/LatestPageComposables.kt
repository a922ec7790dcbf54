/*
 * Holds spacer item lambdas for a lazy list. Both are stored once in an object, so callers get the
 * same lambda instances on every recomposition.
 */
package com.zalnelix.ui.blog

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.dp
import com.zalnelix.R

object LatestPageComposables {
    val topSpacer: @Composable LazyItemScope.() -> Unit = {
        TopSpacer()
    }
    val smallSpacer: @Composable LazyItemScope.() -> Unit = {
        SmallSpacer()
    }

    @Composable
    private fun LazyItemScope.TopSpacer() {
        Spacer(
            modifier = Modifier
                .fillMaxWidth()
                .height(dimensionResource(R.dimen.blog_top_height))
        )
    }

    @Composable
    private fun LazyItemScope.SmallSpacer() {
        Spacer(modifier = Modifier
            .fillMaxWidth()
            .height(5.dp))
    }
}

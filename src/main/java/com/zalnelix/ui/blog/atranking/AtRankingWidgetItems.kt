/*
 * Provides a bottom spacer for lazy list items, sized by a dimension resource; unlike
 * AtRankingTopSpacer it sets only height, not full width.
 */
package com.zalnelix.ui.blog.atranking

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import com.zalnelix.DimenRes

object AtRankingWidgetItems {
    @Composable
    fun LazyItemScope.BottomSpacer(){
        Spacer(modifier = Modifier
            .height(dimensionResource(DimenRes.bottom_spacer)))
    }
}

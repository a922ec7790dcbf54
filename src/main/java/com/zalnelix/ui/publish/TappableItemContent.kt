/*
 * Renders one lazy-list row per OptionItem: a full-width, padded Box made tappable without a
 * ripple that shows the item's label in bold. Every row shares the same tapFn, so the handler
 * cannot tell which row was tapped. The scope parameter is accepted but not used.
 */
package com.zalnelix.ui.publish

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import model.OptionItem
import app.util.DimenUtils
import app.util.clickableWithoutRipple

class TappableItemContent(
    private val items: List<OptionItem>,
    private val tapFn: () -> Unit
) {
    /** Full-width row showing the option's label; a tap calls [tapFn]. */
    @Composable
    fun renderTappableItem(scope: LazyItemScope, index: Int) {
        val item = items[index]
        // Both paddings are scaled to the design width through DimenUtils: 25 vertical and 30
        // horizontal.
        var modifier: Modifier = Modifier.fillMaxWidth()
            .padding(vertical = DimenUtils.toDesignWidthDp(25), horizontal = DimenUtils.toDesignWidthDp(30))
        // The wrapper lambda is remembered against tapFn, so the click callback stays the same
        // object across recompositions until tapFn changes.
        modifier = modifier.clickableWithoutRipple(onClick = remember(tapFn) { { tapFn() } })
        Box(
            modifier = modifier,
            content = { Text(text = OptionItem.labelOf(item),
                style = TextStyle(fontSize = DimenUtils.toDesignWidthSp(24), fontWeight = FontWeight.Bold)) }
        )
    }

    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        this.renderTappableItem(scope, index)
    }
}

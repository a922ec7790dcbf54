/*
 * Renders one tag chip of a lazy list. invoke reads items[index].tagName and shows it through
 * TopicOptions with a clipped card shape, themed background, padding and small grey text. The
 * chip's click goes to NoOpAction, so tapping it does nothing, and the LazyItemScope argument is
 * not used.
 */
package com.zalnelix.ui.discovery

import app.dto.TagsDto
import app.ui.shape.CornerShapes
import app.ui.theme.ExtendedTheme
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zalnelix.ui.publish.TopicOptions

class TagItemsIndexedContent(private val items: List<TagsDto>) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // index must lie within items, or the lookup throws.
        val label = items[index].tagName
        // clip comes before background so the fill follows the card shape, and padding comes after
        // it so the space sits inside the filled area.
        TopicOptions(
            title = label,
            modifier = Modifier
                .clip(CornerShapes.card)
                .background(color = ExtendedTheme.colors.background)
                .padding(horizontal = 8.dp, vertical = 4.dp),
            style = TextStyle(
                color = Color(0xFF666666),
                fontSize = 11.sp
            ),
            onclick = NoOpAction
        )
    }
}

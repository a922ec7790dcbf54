/*
 * Renders one lazy-list row per follow option. The option at the index is read from items, and its
 * row is padded and made tappable without a ripple. popupItem draws it with the option's icon and
 * title. A tap passes that option to setFollowFn through a remembered FollowItemAction, and the
 * scope parameter is not used.
 */
package com.zalnelix.ui.publish

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import app.message.FollowOption
import app.util.DimenUtils
import app.util.clickableWithoutRipple

class FollowableItemContent(
    private val items: List<FollowOption>,
    private val setFollowFn: (FollowOption) -> Unit,
    private val currentFollowable: FollowOption?
) {
    /** Row for one follow option; it is shown as selected when it is the current one. */
    @Composable
    fun renderFollowItem(scope: LazyItemScope, index: Int) {
        // An index outside items throws here.
        val item = items[index]
        var modifier: Modifier = Modifier.fillMaxWidth()
            .padding(vertical = DimenUtils.toDesignWidthDp(25), horizontal = DimenUtils.toDesignWidthDp(30))
        // The callback is remembered per setFollowFn and item, so the same object is reused across
        // recompositions until either changes.
        modifier = modifier.clickableWithoutRipple(
            onClick = remember(setFollowFn, item) { FollowItemAction(setFollowFn, item) })
        Box(
            modifier = modifier,
            content = { popupItem(FollowOption.iconOf(item), FollowOption.titleOf(item), if (currentFollowable == item) true else false) }
        )
    }

    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        this.renderFollowItem(scope, index)
    }
}

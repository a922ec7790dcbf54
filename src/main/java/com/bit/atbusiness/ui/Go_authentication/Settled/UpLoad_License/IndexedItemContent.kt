/*
 * Renders one lazy-list tile per index, handing the tile its URI, the shared add callback and a
 * per-index remove action.
 */
package com.bit.atbusiness.ui.Go_authentication.Settled.UpLoad_License

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

class IndexedItemContent(
    private val items: List<String>,
    private val onAddClick: () -> Unit,
    private val onRemove: (Int) -> Unit
) {
    @Composable
    fun renderItem(scope: LazyItemScope, index: Int) {
        val uri = items[index]
        // Keyed on both values, so the action survives recomposition and is rebuilt only when
        // either changes.
        val removeAction = remember(onRemove, index) { RemoveItemAction(onRemove, index) }
        screenshotPreviewTileRedirect(
            modifier = Modifier,
            uriLine = uri,
            onAddClick = onAddClick,
            onRemoveClick = removeAction
        )
    }
}

package com.fenrimex.bouquet

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.saveable.listSaver
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.core.net.toUri

/**
 * State essential for the vertical reader.
 * @param resource The type of resource to read.
 * @param isZoomEnable Whether the zoom functionality is enabled.
 * @param isAccessibleEnable Whether accessibility is enabled.
 *
 */
class VerticalPdfReaderState(
    resource: ResourceType,
    isZoomEnable: Boolean,
    isAccessibleEnable: Boolean
) : PdfReaderState(resource, isZoomEnable, isAccessibleEnable) {
    /**
     * State essential for lazy containers
     */
    var lazyState = LazyListState(
        firstVisibleItemIndex = 0,
        firstVisibleItemScrollOffset = 0
    )
        /**
         * Only the Saver's restore replaces this, so the restored first item and scroll offset
         * take effect.
         */
        private set

    companion object {
        /**
         * Saves the reader state to a list of its values and restores it from such a list.
         * A local file is saved as a URI resource.
         */
        internal val Saver: Saver<VerticalPdfReaderState, *> = listSaver(
            save = {
                with(it) {
                    // The positions in this list are the contract with restore: 0 resource, 1
                    // zoom, 2 accessibility, 3 first visible item, 4 scroll offset. Change both
                    // sides together.
                    listOf(
                        file?.let { ResourceType.UriResource(uri = it.toUri()) } ?: resource,
                        isZoomEnable,
                        isAccessibleEnable,
                        lazyState.firstVisibleItemIndex,
                        lazyState.firstVisibleItemScrollOffset
                    )
                }
            },
            restore = {
                VerticalPdfReaderState(
                    resource = it[0] as ResourceType,
                    isZoomEnable = it[1] as Boolean,
                    isAccessibleEnable = it[2] as Boolean,
                ).apply {
                    // A new LazyListState is built because the initial index and offset are only
                    // read at construction.
                    lazyState = LazyListState(
                        firstVisibleItemIndex = it[3] as Int,
                        firstVisibleItemScrollOffset = it[4] as Int
                    )
                }
            }
        )
    }
}

/**
 * Composable function to create and remember the state of the vertical PDF reader.
 *
 * @param resource The type of resource to read.
 * @param isZoomEnable Boolean indicating if zoom functionality is enabled. Default is true.
 * @param isAccessibleEnable Boolean indicating if accessibility is enabled. Default is false.
 * @return The remembered state of the vertical PDF reader.
 */
@Composable
fun rememberVerticalPdfReaderState(
    resource: ResourceType,
    isZoomEnable: Boolean = true,
    isAccessibleEnable: Boolean = false
): VerticalPdfReaderState = rememberSaveable(saver = VerticalPdfReaderState.Saver) {
    // This runs only when nothing is remembered or saved yet, so a later call with a different
    // resource keeps the old state.
    VerticalPdfReaderState(resource, isZoomEnable, isAccessibleEnable)
}

/*
 * Callback that writes PublishTool.None into the given option state, so any tool panel driven by
 * that state is dismissed.
 */
package com.zalnelix.ui.publish

import androidx.compose.runtime.MutableState

class ResetOptionNestedAction(
    private val optionDelegate: MutableState<PublishTool>
) : () -> Unit {
    fun resetOptionSelection() {
        optionDelegate.value = PublishTool.None
    }

    override operator fun invoke() {
        resetOptionSelection()
    }
}

/*
 * Callback that closes any open publish tool by setting the shared option state to
 * PublishTool.None, which recomposes readers of that state.
 */
package com.zalnelix.ui.publish

import androidx.compose.runtime.MutableState

class ResetOptionAction(
    private val optionDelegate: MutableState<PublishTool>
) : () -> Unit {
    fun resetOption() {
        optionDelegate.value = PublishTool.None
    }

    override operator fun invoke() {
        resetOption()
    }
}

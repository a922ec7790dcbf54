/*
 * Builds a flow collector that ignores each emitted value; for every emission it requests focus
 * and shows the keyboard, but only while isVisible is true and the emoji panel is hidden.
 */
package com.zalnelix.ui.component

import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.SoftwareKeyboardController
import kotlinx.coroutines.flow.FlowCollector

private fun FocusOnVisibleCollector(isVisible: Boolean, isEmojiShow: Boolean, focusRequester: FocusRequester, keyboardController: SoftwareKeyboardController?): FlowCollector<Boolean> {
    return FlowCollector { it ->
        if (isVisible && !isEmojiShow) {
            focusRequester.requestFocus()
            // A null controller skips this step, so only focus is requested.
            keyboardController?.show()
        }
    }
}

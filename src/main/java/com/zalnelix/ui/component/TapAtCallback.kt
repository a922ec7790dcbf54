/*
 * Returns a no-argument callback that, on each call, passes the emoji flag, atStart, the view
 * model, the mention-list flag and the text field state unchanged to tapAt.
 */
package com.zalnelix.ui.component

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue
import com.zalnelix.viewModel.CommentViewModel

private fun TapAtCallback(isShowEmoji: MutableState<Boolean>, atStart: MutableIntState, commentVm: CommentViewModel, isShowAtList: MutableState<Boolean>, textFieldValue: MutableState<TextFieldValue>): () -> Unit = {
    tapAt(isShowEmoji, atStart, commentVm, isShowAtList, textFieldValue)
}

/*
 * Wraps tapAt in a no-argument lambda with the same parameters and call as TapAtCallback, so both
 * produce a handler that forwards its captured state to tapAt.
 */
package com.zalnelix.ui.component

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue
import com.zalnelix.viewModel.CommentViewModel

private fun TapAtFunction(isShowEmoji: MutableState<Boolean>, atStart: MutableIntState, commentVm: CommentViewModel, isShowAtList: MutableState<Boolean>, textFieldValue: MutableState<TextFieldValue>): () -> Unit = {
    tapAt(isShowEmoji, atStart, commentVm, isShowAtList, textFieldValue)
}

/*
 * Returns a click handler for the mention list: each call sets isShowAtList to false, then hands
 * atStart, inputAt, the view model, textFieldValue and the picked user to onImageSelectedAt.
 */
package com.zalnelix.ui.component

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue
import app.dto.resp.UserItem
import com.zalnelix.viewModel.CommentViewModel

private fun DismissAtListOnSelect(isShowAtList: MutableState<Boolean>, user: UserItem, atStart: MutableIntState, inputAt: MutableState<Int>, commentVm: CommentViewModel, textFieldValue: MutableState<TextFieldValue>): () -> Unit = {
    isShowAtList.value = false
    onImageSelectedAt(atStart, inputAt, commentVm, textFieldValue, user)
}

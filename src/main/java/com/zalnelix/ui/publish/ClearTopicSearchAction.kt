/*
 * Click action for the publish screen's topic picker. It hands the picked topics to the view
 * model, copies the rebuilt content back into the editor field and resets the picker and keyword
 * state.
 */
package com.zalnelix.ui.publish

import app.dto.resp.BlogFindTagDto
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import com.zalnelix.viewModel.pulish.PublishViewModel

class ClearTopicSearchAction(
    private val vm: PublishViewModel,
    private val currentTopicList: SnapshotStateList<Any?>,
    private val textFieldValueDelegate: MutableState<TextFieldValue>,
    private val optionDelegate: MutableState<PublishTool>,
    private val topicKeywordDelegate: MutableState<String>,
) : () -> Unit {
    /** Inserts the chosen topics at the cursor, moves the cursor behind them and closes the topic picker. */
    fun applyTopicSelection() {
        // Only BlogFindTagDto entries are passed on, and other list entries are dropped. The
        // current selection start is the insertion point, and the returned value becomes the new
        // cursor offset.
        val cursor = vm.setTopicsAndContent(currentTopicList.filterIsInstance<BlogFindTagDto>(),
            textFieldValueDelegate.value.selection.start)
        // Content is re-read from the view model after the call, so the field shows the text the
        // view model built, with a collapsed selection at the cursor.
        textFieldValueDelegate.value = textFieldValueDelegate.value.copy(vm.getPublishState().value.content,
            TextRange(cursor))
        optionDelegate.value = PublishTool.None
        setTopicKeyword(vm, topicKeywordDelegate, "")
    }

    override operator fun invoke() {
        applyTopicSelection()
    }
}

/*
 * Two dialogs over BlogViewModel collections. One lists state.collectList to pick from and can
 * create a new collection; the other renames one collection. Both compose nothing when not
 * visible. On confirm, each passes a trimmed, non-blank name to the view model, then closes either
 * way.
 */
package com.zalnelix.ui.component

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.dto.resp.CollectPartDto
import app.state.CollectState
import com.zalnelix.viewModel.BlogViewModel

/**
 * The collections to pick from ([onSelect] gets the one tapped) and, with [isCreate], a name field that
 * makes a new collection.
 */
@Composable
fun CollectPopup(
    visible: Boolean,
    isCreate: Boolean,
    vm: BlogViewModel,
    state: CollectState,
    onSelect: (CollectPartDto) -> Unit,
    onDismiss: () -> Unit,
) {
    // Returning early drops the dialog's remembered state, so it is built fresh each time it
    // opens.
    if (!visible) return
    // Because of the early return, the name field starts empty each time the dialog opens.
    val name = remember { mutableStateOf("") }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("收藏夹") },
        text = {
            Column {
                if (isCreate) {
                    // The name field is shown only in create mode.
                    OutlinedTextField(name.value, { name.value = it }, Modifier.fillMaxWidth(), placeholder = { Text("新建收藏夹") })
                }
                // The list is capped at 300dp high and scrolls beyond that.
                LazyColumn(Modifier.heightIn(max = 300.dp)) {
                    // Rows are addressed by index and drawn by LazyItemContent over the list. A
                    // pick calls onSelect, then onDismiss, so selecting also closes the dialog.
                    items(state.collectList.size) { i ->
                        with(LazyItemContent(state.collectList) { onSelect(it); onDismiss() }) { itemContent(i) }
                    }
                }
            }
        },
        confirmButton = {
            TextButton(onClick = {
                if (isCreate && name.value.isNotBlank()) vm.createCollect(name.value.trim())
                onDismiss()
            }, content = CollectPopupComposables.getDoneButtonLambda())
        },
    )
}

/** Renames collection [part]. */
@Composable
fun CollectPopup(
    visible: Boolean,
    part: CollectPartDto,
    vm: BlogViewModel,
    state: CollectState,
    onDismiss: () -> Unit,
) {
    // Nothing is composed while hidden, so the field resets on each opening.
    if (!visible) return
    // Keyed on part.key, so opening the dialog for another collection resets the field to that
    // collection's name.
    val name = remember(part.key) { mutableStateOf(part.name) }
    // A blank name skips updateCollect, but confirm still closes the dialog.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("修改标题") },
        text = { OutlinedTextField(name.value, { name.value = it }, Modifier.fillMaxWidth()) },
        confirmButton = {
            TextButton(onClick = {
                if (name.value.isNotBlank()) vm.updateCollect(part.key, name.value.trim())
                onDismiss()
            }, content = CollectPopupComposables.getDoneButtonLambda())
        },
    )
}

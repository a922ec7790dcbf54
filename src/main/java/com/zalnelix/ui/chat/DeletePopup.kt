package com.zalnelix.ui.chat

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable

/** Asks before a delete: [onConfirm] deletes, [onDismiss] closes; nothing shows while [show] is false. */
@Composable
fun DeletePopup(show: Boolean, onDismiss: () -> Unit, onConfirm: () -> Unit) {
    if (!show) return
    AlertDialog(
        onDismissRequest = onDismiss,
        text = { Text("确定删除吗？") },
        confirmButton = { TextButton(onClick = { onConfirm(); onDismiss() }) { Text("删除") } },
        dismissButton = { TextButton(onClick = onDismiss) { Text("取消") } },
    )
}

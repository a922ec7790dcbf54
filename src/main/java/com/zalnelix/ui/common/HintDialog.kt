package com.zalnelix.ui.common

import androidx.compose.runtime.Composable

/** A notice with [text] that the user confirms or cancels. */
@Composable
fun HintDialog(text: String, onCancel: () -> Unit, onConfirm: () -> Unit) {
    WeDialog(title = text, confirmText = "确定", cancelText = "取消", onConfirm = onConfirm, onCancel = onCancel, onDismiss = onCancel)
}

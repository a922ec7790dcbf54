/*
 * Wraps Material3's AlertDialog as a yes/no prompt whose callbacks all default to no-ops. The
 * dialog closes only when the caller stops showing it.
 */
package com.zalnelix.ui.common

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/** A question with two buttons: the left one ([lcButtonText]) acts, the right one ([rcButtonText]) cancels. */
@Composable
fun ConfirmDialog(
    title: String,
    lcButtonText: String = "确定",
    lcButtonColor: Color = Color.Unspecified,
    rcButtonText: String = "取消",
    lcButtonCallback: () -> Unit = {},
    rcButtonCallback: () -> Unit = {},
    onDismissResponse: () -> Unit = {},
) {
    // A tap outside or Back calls onDismissResponse, not the cancel callback; with
    // Color.Unspecified the confirm label keeps its default colour.
    AlertDialog(
        onDismissRequest = onDismissResponse,
        text = { Text(title) },
        confirmButton = { TextButton(onClick = lcButtonCallback) { Text(lcButtonText, color = lcButtonColor) } },
        dismissButton = { TextButton(onClick = rcButtonCallback) { Text(rcButtonText) } },
    )
}

package com.zalnelix.ui.common

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable

/** The daily use limits teen mode offers, in minutes. */
private val TIME_LIMITS = listOf(40, 60, 90, 120)

/**
 * While [showText] holds, asks for teen mode's daily use limit; a pick goes to [onEnterWindow] in
 * minutes.
 */
@Composable
fun TimeLimitDialog(showText: Boolean, onDismiss: () -> Unit, onEnterWindow: (Int) -> Unit) {
    if (!showText) return
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {},
        dismissButton = { TextButton(onClick = onDismiss) { Text("取消") } },
        title = { Text("每日使用时长") },
        text = {
            Column {
                for (minutes in TIME_LIMITS) {
                    TextButton(onClick = { onEnterWindow(minutes) }) { Text("${minutes}分钟") }
                }
            }
        }
    )
}

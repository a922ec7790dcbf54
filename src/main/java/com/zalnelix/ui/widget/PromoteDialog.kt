package com.zalnelix.ui.widget

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.unit.dp
import app.dto.resp.Blog

/**
 * Promotes a post: the user picks an amount, then pays from the balance (pay type 0) or in the app
 * (pay type 1); onPay gets the amount and the pay type.
 */
@Composable
fun PromoteDialog(blog: Blog, onPay: (Long, Int) -> Unit, onDismiss: () -> Unit) {
    var amount by remember { mutableLongStateOf(10L) }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("推广作品") },
        text = {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                listOf(10L, 50L, 100L).forEach {
                    FilterChip(selected = amount == it, onClick = { amount = it }, label = { Text("$it") })
                }
            }
        },
        confirmButton = { TextButton(onClick = { onPay(amount, 0); onDismiss() }) { Text("余额支付") } },
        dismissButton = { TextButton(onClick = { onPay(amount, 1); onDismiss() }) { Text("在线支付") } },
    )
}

/*
 * Draws an account line with a copy label. The whole row is the tap target, and a tap copies the
 * account before the caller's callback runs.
 */
package com.zalnelix.ui.profile

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zalnelix.ui.common.copyToClipboard

/** "账号：[account]" with a copy action: a tap puts the account on the clipboard, then [onCopied] runs. */
@Composable
fun AccountCopyRow(account: String, onCopied: () -> Unit) {
    val context = LocalContext.current
    // onCopied runs after copyToClipboard returns, so a caller's notice, like the toast
    // NewProFilePage sends, follows the copy. A tap anywhere on the row copies, not only a tap on
    // the label.
    Row(
        modifier = Modifier.clickable { copyToClipboard(context, account); onCopied() }.padding(vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text("账号：$account", fontSize = 14.sp, color = MaterialTheme.colorScheme.onSurface)
        Text("复制", modifier = Modifier.padding(start = 8.dp), fontSize = 12.sp, color = MaterialTheme.colorScheme.primary)
    }
}

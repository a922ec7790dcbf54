/*
 * Builds the action strip for one chat message. ChatMessageOpt picks the actions from the
 * message's kind, age and sender, and OptItem draws each one as a tappable icon above a label.
 * Copy writes the content to the clipboard before calling onCopy. Revoke, quote and delete only
 * forward to the caller's callbacks, and delete is offered for every message.
 */
package com.zalnelix.ui.chat

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.util.clickableWithoutRipple
import app.util.scaledDp
import com.zalnelix.repository.po.ChatMessageItem
import com.zalnelix.ui.common.showSvgIcon
import com.zalnelix.utils.AppInfo

@Composable
fun ChatMessageOpt(
    msg: ChatMessageItem,
    onQuote: () -> Unit = {},
    onCopy: () -> Unit = {},
    onReset: () -> Unit = {},
    onDelete: () -> Unit = {}
) {
    // The clipboard is read here during composition because a CompositionLocal cannot be read
    // inside the click lambda, which captures this instance instead.
    val clipboardManager = LocalClipboardManager.current
    // FlowRow wraps the actions onto further lines when they exceed the width and spaces each line
    // evenly.
    FlowRow(
        modifier = Modifier.padding(horizontal = 20.scaledDp, vertical = 30.scaledDp),
        horizontalArrangement = Arrangement.SpaceEvenly,
        verticalArrangement = Arrangement.Center
    ) {
        // copy
        if (msg.kind == 1) {
            // Copy is shown only for kind 1. The 16.dp size is applied before OptItem's own size,
            // so this icon is drawn at 16dp rather than 30 scaled dp.
            OptItem(
                "复制", tapFn = {
                    clipboardManager.setText(AnnotatedString(text = msg.content))
                    onCopy.invoke()
                }, svg = "svg/copy.svg", modifier = Modifier.size(16.dp)
            )
        }

        // revoke
        if (AppInfo.secondsSince(msg.time) <= 3 * 60 && msg.isSelfMsg) {
            // Revoke is offered only on the user's own messages up to 180 seconds old, inclusive,
            // so a message sent 181 seconds ago gets no revoke.
            OptItem(
                "撤回", tapFn = {
                    onReset.invoke()
                }, svg = "svg/reset.svg"
            )
        }

        // quote
        if (msg.kind != -1 &&
            msg.kind != 11 &&
            msg.kind != 0
        ) {
            // Every kind except -1, 0 and 11 can be quoted.
            OptItem("引用", tapFn = onQuote, svg = "svg/quote.svg")
        }

        // delete
        OptItem("删除", tapFn = onDelete, svg = "svg/delete_search.svg")
    }
}

@Composable
fun OptItem(title: String, tapFn: () -> Unit, svg: String, modifier: Modifier = Modifier) {
    // Padding comes before clickableWithoutRipple, so taps register on the icon and label but not
    // on the horizontal padding.
    Column(
        modifier = Modifier
            .padding(horizontal = 20.scaledDp)
            .clickableWithoutRipple { tapFn.invoke() },
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        showSvgIcon(
            svg,
            "",
            modifier.size(30.scaledDp),
            MaterialTheme.colorScheme.onSurface
        )
        Text(
            text = title,
            color = MaterialTheme.colorScheme.onSurface,
            fontSize = 12.sp
        )
    }
}

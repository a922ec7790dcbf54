/*
 * Renders the small rows around chat messages: a centered relative timestamp, a white hint
 * explaining why a message did not go through, and the status icon beside a message. The timestamp
 * and hint render nothing unless their show flag is true, so the caller decides for each item
 * whether they appear. Status codes are shared across the file: -3, -2 and 3 select both the
 * failure icon and a hint string, while 1 selects the sending icon. The status row takes its icon
 * path from svgPathForStatus and passes taps back through reSendFn.
 */
package com.zalnelix.ui.chat

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.zalnelix.ColorRes
import com.zalnelix.DimenRes
import com.zalnelix.StringResourceIds
import com.zalnelix.repository.po.ChatMessageItem
import com.zalnelix.ui.common.ImageHelper
import com.zalnelix.utils.DisplayFormatter
import theme.appTextStyles

@Composable
fun timeMsg(time:Long, topPadding:Dp=5.dp, showTime:Boolean=false){
    if(showTime){
        Box(modifier = Modifier.fillMaxWidth().padding(top = topPadding, bottom = 5.dp),
            contentAlignment = Alignment.Center){
            Text(DisplayFormatter.formatRelativeTime(time), style = appTextStyles.xsNormalScreen.copy(),
                color = colorResource(ColorRes.gray_66))

        }
    }
}

@Composable
fun hintMsg(status:Int, showHint:Boolean=false){
    if(showHint){
        Row(modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically){
            var message = ""
            // Statuses other than -3, -2 and 3 leave message empty, yet the padded Text is still
            // laid out, so the row keeps its 15 dp vertical padding.
            when(status){
                -3->{
                    message = stringResource(StringResourceIds.chat_black_msg)
                }
                -2->{
                    message = stringResource(StringResourceIds.chat_reject_msg)
                }
                3->{
                    message = stringResource(StringResourceIds.chat_failed_msg)
                }
            }

            Text(message, modifier= Modifier
                .padding(vertical = 15.dp, horizontal = 20.dp),
                color = Color.White, style = appTextStyles.xsNormalScreen)
        }
    }
}

// Icon path shown next to a message for its send status; empty when no icon applies.
fun svgPathForStatus(po: ChatMessageItem): String = when (po.msgStatus) {
    1 -> "svg/chat_msg_sending.svg"
    -3, -2, 3 -> "svg/chat_msg_fail.svg"
    else -> ""
}

@Composable
fun chatStatusMsg(po: ChatMessageItem, progress: Int, reSendFn: (ChatMessageItem) -> Unit, modifier: Modifier = Modifier) {
    // The whole row is clickable, not just the icon, and a tap calls reSendFn for every status,
    // including sending or no icon.
    Row(modifier = modifier.fillMaxHeight().clickable { reSendFn(po) }) {
        val svgPath = remember { mutableStateOf("") }
        // The path is held in state and recomputed only when msgStatus changes; LaunchedEffect
        // runs after composition, so the first frame has an empty path and no icon.
        LaunchedEffect(po.msgStatus) { svgPath.value = svgPathForStatus(po) }
        if (svgPath.value.isNotEmpty()) {
            ImageHelper.showSvgIcon(svgPath.value,
                modifier = Modifier.size(dimensionResource(DimenRes.spacing_16)),
                tint = Color.Unspecified)
        }
        if (progress < 0) {
            Text("")
        }
    }
}

/*
 * Renders a tip-style chat entry: an optional timestamp from timeMsg, then the message content as
 * centered gray text. Only po, isGroup and showTime change what is drawn here.
 */
package com.zalnelix.ui.chat

import android.content.ContentResolver
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import app.ui.theme.AppTypography
import com.zalnelix.R
import com.zalnelix.repository.po.ChatMessageItem

@Composable
fun GroupTipMsg(po: ChatMessageItem, isGroup: Boolean,
                showTime: Boolean,
                flags: Int,
                longPress: (Offset) -> Unit,
                reSendFn: (ChatMessageItem) -> Unit) {
    val context = LocalContext.current
    var offset by remember { mutableStateOf(Offset.Zero) };

    val drawable = remember {
        "${ContentResolver.SCHEME_ANDROID_RESOURCE}://" + context.packageName + "/" + R.drawable.ic_group_robot
    }

    // This is 5.dp in a group chat and 25.dp otherwise, and it is passed to timeMsg together with
    // showTime.
    val freq = (if (isGroup) 5 else 25).dp
    // Own messages align End and others Start. This only moves timeMsg's output, because the tip
    // box below fills the width and centers its text anyway.
    val versiceAlign = when (po.isSelfMsg) {
        true -> Alignment.End
        else -> Alignment.Start
    }

    Column(modifier = Modifier
        .fillMaxWidth()
        .padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = versiceAlign) {
        // 时间
        timeMsg(po.time, freq, showTime)

        Box(contentAlignment = Alignment.TopStart) {

            // The outer box takes this box's full width, so Center places the text in the middle
            // of the row, with 20.dp above and below.
            Box(modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 20.dp),
                contentAlignment = Alignment.Center){

                // The content is shown exactly as stored, with the shared tip style and no sender
                // or bubble.
                Text(text = po.content,
                    color = colorResource(id = R.color.gray_66),
                    style = AppTypography.styles().tipTextStyle().copy(),
                )
            }

        }
    }
}

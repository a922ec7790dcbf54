/*
 * Draws a modal bottom sheet with a row of four text share targets and a cancel line, composed
 * only while visible is true. A tap on target i builds a ShareOptionAction for that index, runs it
 * at once and then calls onDismiss.
 */
package com.zalnelix.ui.common

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.zalnelix.router.AppRouteActions

/**
 * The share sheet: WeChat friend, WeChat moments, QQ and Qzone, in the order ShareOptionAction
 * numbers them, then cancel. Choosing a target runs its share and closes the sheet.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ShareDialog(
    visible: Boolean,
    navCtrl: AppRouteActions,
    onWechatFriend: () -> Unit,
    onWechatMoments: () -> Unit,
    onQQ: () -> Unit,
    onQzone: () -> Unit,
    onDismiss: () -> Unit,
    showDelete: Boolean = false,
    onCancel: () -> Unit = onDismiss,
) {
    // Returning early removes the sheet from composition, so the sheet is hidden by the caller
    // passing false.
    if (!visible) return
    val targets = listOf("微信好友", "朋友圈", "QQ", "QQ空间")
    ModalBottomSheet(onDismissRequest = onDismiss) {
        Column(Modifier.fillMaxWidth().padding(16.dp), horizontalAlignment = Alignment.CenterHorizontally) {
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceEvenly) {
                targets.forEachIndexed { index, name ->
                    Text(
                        name,
                        Modifier.clickable {
                            // The index from forEachIndexed is the position in targets, so the
                            // label order must match the order in which ShareOptionAction maps
                            // indices to callbacks.
                            ShareOptionAction(index, onWechatFriend, onWechatMoments, onQQ, onQzone)()
                            onDismiss()
                        }.padding(12.dp),
                    )
                }
            }
            // Cancel calls onCancel, which is onDismiss unless the caller passes another action.
            Text("取消", Modifier.clickable { onCancel() }.padding(16.dp))
        }
    }
}

/*
 * Shows a notification settings screen with one switch that turns push delivery on or off through
 * JPushUPSManager. The switch shows a remembered state that starts from the value stored in
 * PushSettings. A tap does not change that state directly. It asks JPushUPSManager to turn push on
 * or off, and the matching result handler updates the on-screen state and the stored setting only
 * when the return code is 0. Any other code leaves both unchanged and sends a ToastOps message
 * through sendGroupMessage.
 */
package com.zalnelix.ui.profile

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import cn.jpush.android.ups.JPushUPSManager
import cn.jpush.android.ups.TokenResult
import com.zalnelix.ColorRes
import com.zalnelix.StringResourceIds
import com.zalnelix.repository.po.ToastOps
import com.zalnelix.repository.po.sendGroupMessage
import com.zalnelix.repository.store.PushSettings
import com.zalnelix.router.AppRouteActions
import com.zalnelix.ui.component.commonTopBar
import app.util.scaledDp as DP
import theme.switchCheckedColor

@Composable
fun SysNoticeSetting(navController: AppRouteActions) {
    // The stored setting is read only when this state is first created. After that, only the two
    // result handlers change it, so the switch and PushSettings stay in step.
    val pushState = remember { mutableStateOf(PushSettings.isPushEnabled()) }
    val context = LocalContext.current

    // Padding by the status bar insets keeps the top bar from being drawn under the status bar.
    Scaffold(
        modifier = Modifier.padding(WindowInsets.statusBars.asPaddingValues()),
        topBar = { TopBarContent(navController) },
        content = { paddingValues ->
            SettingsContent(pushState, context, paddingValues)
        }
    )
}

@Composable
private fun TopBarContent(navController: AppRouteActions) {
    // Back navigation is delegated to canNavigateBackNow on the passed route actions.
    commonTopBar(title = stringResource(StringResourceIds.mine_setting_notice), onBackClick = { navController.canNavigateBackNow() })
}

@Composable
private fun SettingsContent(
    pushState: MutableState<Boolean>,
    context: Context,
    paddingValues: PaddingValues
) {
    Column(
        modifier = Modifier.padding(paddingValues),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier.padding(30.DP),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // The weight of 1f makes the label take all the width left in the row, which pushes
            // the switch to the end.
            Text(
                stringResource(StringResourceIds.mine_setting_notice_enable),
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f),
                style = MaterialTheme.typography.bodyMedium
            )
            val colors = SwitchDefaults.colors(
                checkedThumbColor = Color.Unspecified,
                checkedTrackColor = switchCheckedColor,
                uncheckedThumbColor = Color.Unspecified,
                uncheckedTrackColor = colorResource(ColorRes.chat_black_switch_uncheck),
                uncheckedBorderColor = Color(0xFF999999).copy(alpha = 0.4f)
            )

            // The checked value is bound to pushState rather than to the tap itself. A tap
            // therefore leaves the switch in place until a success callback sets the new value,
            // and a failed call leaves it where it was.
            Switch(
                checked = pushState.value,
                onCheckedChange = remember(context) {
                    fun(newState: Boolean): Unit = togglePush(context, pushState, newState)
                },
                modifier = Modifier
                    .width(60.dp)
                    .height(45.DP)
                    .scale(0.85f),
                colors = colors,
            )
        }
    }
}

private fun togglePush(
    context: Context,
    pushState: MutableState<Boolean>,
    newState: Boolean
) {
    // The requested state, not the current one, selects the call. true turns push on and false
    // turns it off, and each result goes to its own handler.
    if (newState) {
        JPushUPSManager.turnOnPush(context) { tokenResult ->
            handlePushOnResult(pushState, tokenResult)
        }
    } else {
        JPushUPSManager.turnOffPush(context) { tokenResult ->
            handlePushOffResult(pushState, tokenResult)
        }
    }
}

private fun handlePushOnResult(pushState: MutableState<Boolean>, result: TokenResult) {
    // A return code of 0 is treated as success. Any other code, for example 1, goes to the else
    // branch, which changes no state and only shows the toast.
    if (result.returnCode == 0) {
        pushState.value = true
        PushSettings.setPushEnabled(true)
    } else {
        sendGroupMessage(ToastOps("操作失败!"))
    }
}

private fun handlePushOffResult(pushState: MutableState<Boolean>, result: TokenResult) {
    // This mirrors handlePushOnResult. On success, the switch state and the persisted flag are
    // both set to false.
    if (result.returnCode == 0) {
        pushState.value = false
        PushSettings.setPushEnabled(false)
    } else {
        sendGroupMessage(ToastOps("操作失败!"))
    }
}

/*
 * Two modal dialogs for the account-cancel flow. CaptchaDialog reads phone/code form state from
 * CancelAccountViewModel and a countdown from LoginViewModel, both taken from the caller's
 * provider. It seeds the phone from UserStore once, and it hands the code to onDone only while the
 * state reports isReady. ShowUnbindTipsDialog is a static confirmation with two actions that map
 * straight to its callbacks. Neither dialog hides itself: each stays on screen until the caller
 * stops composing it.
 */
package com.zalnelix.ui.component

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.lifecycle.ViewModelProvider
import com.zalnelix.R
import com.zalnelix.repository.po.ToastOps
import com.zalnelix.repository.po.dismiss
import com.zalnelix.repository.po.showDialog
import com.zalnelix.repository.po.showToast
import com.zalnelix.repository.store.UserStore
import com.zalnelix.ui.login.PhoneBox as PhoneInputField
import com.zalnelix.ui.login.CaptchaBox as VerificationCodeInputField
import com.zalnelix.viewModel.CancelAccountViewModel
import com.zalnelix.viewModel.LoginViewModel
import app.ui.event.UiEvent
import logging.LogTag
import logging.Logger
import app.ui.theme.ExtendedTheme as AppTheme
import app.util.toDesignWidthDp as toDp

/**
 * Corner radius of the captcha panel, stored as a Float and turned into Dp through the .dp
 * extension where the shape is built.
 */
private const val CAPTCHA_PANEL_SHAPE_DP = 10f

/**
 * onDone receives the entered code, and only when state.isReady is true. onCancel fires on the
 * Dialog's dismiss request.
 */
@Composable
fun CaptchaDialog(
    viewModelProvider: ViewModelProvider,
    onDone: (String) -> Unit,
    onCancel: () -> Unit
) {
    Dialog(onDismissRequest = { onCancel() }, properties = DialogProperties()) {
        // The ViewModels come from the supplied provider, so this dialog shares their state with
        // any other screen that uses the same provider. Each emission of uiState recomposes the
        // content below.
        val cancelVm = viewModelProvider[CancelAccountViewModel::class]
        val state by cancelVm.uiState.collectAsState()
        val loginVm = viewModelProvider[LoginViewModel::class]
        // The countdown value is passed to the code field, which uses it for its resend control.
        val countdown by loginVm.timerDuration.collectAsState()
        val focusManager = LocalFocusManager.current

        // Keyed on Unit, so this runs once each time the dialog enters composition. The field
        // starts out holding the stored user's phone, and recompositions do not overwrite later
        // edits.
        LaunchedEffect(Unit) {
            cancelVm.updatePhone(UserStore.user.phone)
        }

        // Requests a captcha: toast and restart the countdown on success, error dialog on failure
        val sendCaptcha = {
            cancelVm.sendCaptcha({
                showToast(ToastOps("验证码发送成功"))
                // The timer is cancelled before it is started, so a resend while a countdown is
                // running begins a new countdown rather than leaving the old one in place.
                loginVm.cancelTimer()
                loginVm.startTimer()
            }) { errorMsg ->
                // the confirm action needs the dialog it belongs to, so the reference is assigned after construction
                lateinit var dialogOps: UiEvent.DialogOps
                dialogOps = UiEvent.DialogOps(
                    "验证码异常",
                    errorMsg,
                    "",
                    true,
                    "确认",
                    null,
                    false,
                    {},
                    { dialogOps.dismiss() }
                )
                // The error dialog is shown through the global showDialog helper, not inside this
                // Compose Dialog.
                showDialog(dialogOps)
            }
        }

        Column(
            Modifier.background(AppTheme.colors.background, RoundedCornerShape(CAPTCHA_PANEL_SHAPE_DP.dp))
        ) {
            Spacer(Modifier.fillMaxWidth().height(10.dp))
            Text(
                stringResource(R.string.setting_logout_auth_hint),
                Modifier.fillMaxWidth().padding(10.dp),
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.bodyLarge
            )
            Spacer(Modifier.fillMaxWidth().height(10.dp))

            // toDp is the design-width conversion, so the 30-unit side padding scales with screen
            // width rather than being fixed dp.
            Column(Modifier.padding(start = 30.toDp(), end = 30.toDp())) {
                // This sits in the composable body, so it logs on every recomposition of this
                // column, not just once.
                Logger.debug(LogTag.Login, "手机号：" + state.phone)
                // The trailing action moves focus on to the code field and immediately requests a
                // captcha for the current phone.
                PhoneInputField(state.phone, false, { cancelVm.updatePhone(it) }) {
                    focusManager.moveFocus(FocusDirection.Next)
                    sendCaptcha()
                }
                // sendCaptcha doubles as the field's resend action. The trailing submit action
                // repeats the isReady guard used by the button, so submitting from the keyboard
                // cannot bypass it.
                VerificationCodeInputField(
                    state.code,
                    false,
                    { cancelVm.updateCode(it) },
                    sendCaptcha,
                    countdown,
                    true
                ) { if (state.isReady) onDone(state.code) }

                Spacer(Modifier.fillMaxWidth().height(15.dp))
                // The button is disabled when not ready and also checks isReady in its handler.
                // The label colour flips between white and black to match the enabled state.
                Button(
                    { if (state.isReady) onDone(state.code) },
                    Modifier.fillMaxWidth().height(56.dp), enabled = state.isReady
                ) {
                    Text("下一步", color = if (state.isReady) Color.White else Color.Black)
                }

                Spacer(Modifier.fillMaxWidth().height(30.dp))
            }
        }
    }
}

/**
 * This is a stateless confirmation. onDone and onCancel are the only outputs, and onCancel also
 * handles the dismiss request.
 */
@Composable
fun ShowUnbindTipsDialog(onDone: () -> Unit, onCancel: () -> Unit) {
    Dialog(onDismissRequest = { onCancel() }) {
        Column(Modifier.background(AppTheme.colors.background, RoundedCornerShape(10.dp))) {

            Spacer(Modifier.fillMaxWidth().height(10.dp))
            // content
            Text(
                stringResource(R.string.unbind_tips_title),
                Modifier.fillMaxWidth().padding(10.dp),
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.bodyLarge.copy(fontSize = 16.sp, fontWeight = FontWeight.Bold)
            )
            Spacer(Modifier.fillMaxWidth().height(20.dp))
            Text(
                stringResource(R.string.unbind_tips),
                Modifier.fillMaxWidth().padding(horizontal = 20.dp),
                style = MaterialTheme.typography.bodyMedium.copy(color = AppTheme.colors.textSecondary)
            )
            Spacer(Modifier.fillMaxWidth().height(20.dp))
            Divider(Modifier.fillMaxWidth())

            // Each of the two text actions takes weight 1f, so each fills half of the 64dp row
            // around the divider. Tapping either one only invokes its callback, so the caller must
            // remove the dialog.
            Row(Modifier.height(64.dp).fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                Text(
                    "取消",
                    Modifier.weight(1f).clickable { onCancel() },
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.bodyMedium
                )
                VerticalDivider(Modifier.fillMaxHeight(), color = AppTheme.colors.divider)
                Text(
                    "解除绑定",
                    Modifier.weight(1f).clickable { onDone() },
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.bodyMedium
                )
            }
        }
    }
}

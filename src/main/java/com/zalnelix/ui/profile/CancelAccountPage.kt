/*
 * Renders the account-cancellation verification screen: the user's phone number is prefilled, a
 * verification code is requested and entered, and the user moves on to the next cancellation step.
 * The form fields live in CancelAccountViewModel's state, while the resend countdown comes from
 * LoginViewModel's timer. Requesting a code goes through sendCode. Its success callback shows a
 * toast and restarts that timer, and its failure callback raises an error dialog. Moving forward,
 * from either the button or the code box's action, is gated by isVerifyEnabled in the state.
 */
package com.zalnelix.ui.profile

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModelProvider

import uistate.CancelAccountState
import app.ui.event.UiEvent
import app.util.toDesignWidthDp

import logging.LogTag
import logging.Logger

import com.zalnelix.R
import com.zalnelix.StringResourceIds
import com.zalnelix.repository.po.ToastOps
import com.zalnelix.repository.po.dismiss as sendDialogClose
import com.zalnelix.repository.po.sendGroupMessage
import com.zalnelix.repository.po.sendTextMessageFlag
import com.zalnelix.repository.store.UserStore
import com.zalnelix.router.AppRouteActions
import com.zalnelix.ui.component.commonTopBar
import com.zalnelix.ui.login.CaptchaBox
import com.zalnelix.ui.login.PhoneBox
import com.zalnelix.viewModel.CancelAccountViewModel
import com.zalnelix.viewModel.LoginViewModel

@Composable
fun CancelAccountPage(navHostController: AppRouteActions, viewModelProvider: ViewModelProvider) {
    val viewModel: CancelAccountViewModel = viewModelProvider[CancelAccountViewModel::class]
    // Kept as a State rather than delegated with by, so onVerifyClick can read the value current
    // at click time instead of a snapshot from this composition.
    val state = viewModel.uiState.collectAsState()
    val loginViewModel: LoginViewModel = viewModelProvider[LoginViewModel::class]
    // Delegated with by, so each timer tick recomposes the page and hands the new countdown value
    // to CaptchaBox.
    val countdown by loginViewModel.timerDuration.collectAsState()
    val focusManager = LocalFocusManager.current

    // Keyed on Unit, this runs once when the page enters composition, so later recompositions do
    // not overwrite a phone number the user has since edited.
    LaunchedEffect(Unit) {
        viewModel.updatePhone(UserStore.getCurrentUser().phone)
    }
    // One lambda serves both the phone box's trailing action and the code box's getNewCaptcha, so
    // both paths share the same success and failure callbacks.
    val onSendCode = { sendCode(viewModel, loginViewModel) }
    Scaffold(topBar = {
        commonTopBar(
            title = stringResource(StringResourceIds.setting_logout_apply),
            onBack = { navigateLogout(navHostController) },
            showBack = true
        )
    }) { paddingValues ->
        // 内容部分
        Column(Modifier
            .padding(paddingValues)
            .imePadding()) {
            Spacer(Modifier
                .fillMaxWidth()
                .height(30.dp))
            Text(
                text = stringResource(StringResourceIds.setting_logout_auth_hint),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(10.dp),
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.bodyLarge
            )
            Spacer(Modifier
                .fillMaxWidth()
                .height(30.dp))
            Column(Modifier.padding(start = 30.toDesignWidthDp(), end = 30.toDesignWidthDp())) {
                // 手机号输入
                Logger.debug(LogTag.Login, "手机号：${state.value.phone}")
                PhoneBox(state.value.phone, onPhoneChange = { updatePhone(viewModel, it) }) {
                    moveFocusAndRun(focusManager, onSendCode)
                }
                // 验证码输入
                CaptchaBox(state.value.code, onCaptchaChange = { updateCode(viewModel, it) },
                    getNewCaptcha = onSendCode, countdown = countdown, firstRequest = true) { onVerifyClick(state, navHostController) }
                Spacer(Modifier
                    .fillMaxWidth()
                    .height(30.dp))
                // The button stays disabled until isVerifyEnabled holds, which is why
                // onCancelConfirm performs no check of its own.
                Button(
                    onClick = { onCancelConfirm(navHostController) },
                    enabled = state.value.isVerifyEnabled,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(56.dp),
                ) {
                    Text(stringResource(R.string.setting_logout_next_step))
                }
            }
        }
    }
}

private fun sendCode(viewModel: CancelAccountViewModel, loginViewModel: LoginViewModel) {
    // The first callback runs on success and the second receives the error message on failure; a
    // failed request therefore shows that message as the content of the error dialog built in
    // showErrorDialog.
    viewModel.requestCode({ onCodeSent(loginViewModel) }, { showErrorDialog(it) })
}

private fun navigateLogout(navHostController: AppRouteActions) {
    AppRouteActions(navHostController).canNavigateBack()
}

private fun updateCode(viewModel: CancelAccountViewModel, code: String) {
    viewModel.updateCode(code)
}

private fun updatePhone(viewModel: CancelAccountViewModel, phone: String) {
    viewModel.updatePhone(phone)
}

private fun onVerifyClick(
    state: State<CancelAccountState>,
    navHostController: AppRouteActions,
) {
    // Applies the same isVerifyEnabled gate as the button, reading the latest state value at the
    // moment the code box triggers it.
    if (state.value.isVerifyEnabled) {
        AppRouteActions(navHostController).navigateToLogoutNextStep()
    }
}

private fun onCancelConfirm(navHostController: AppRouteActions) {
    AppRouteActions(navHostController).navigateToLogoutNextStep()
}


private fun moveFocusAndRun(
    focusManager: FocusManager,
    onSendCode: () -> Unit,
) {
    focusManager.moveFocus(FocusDirection.Next)
    onSendCode()
}

private fun showErrorDialog(errorMsg: String) {
    // Declared lateinit so the onOk lambda can refer to the dialog it belongs to; that lambda only
    // runs on a click, after the assignment below has completed and the dialog has been sent.
    lateinit var dialogOps: UiEvent.DialogOps

    dialogOps = UiEvent.DialogOps(
        title = "验证码异常",
        content = errorMsg,
        secondContent = "",
        closeOnAction = true,
        okText = "确认",
        showCancel = false,
        onCancel = { onDialogDismiss(it) },
        onOk = { dismissDialog(dialogOps) }
    )

    sendTextMessageFlag(dialogOps)
}

private fun onDialogDismiss(dialogOps: UiEvent.DialogOps) {
    // 取消时不做处理
}

private fun dismissDialog(dialogOps: UiEvent.DialogOps) {
    // Closes this dialog through the dismiss extension, which is imported under the name
    // sendDialogClose.
    dialogOps.sendDialogClose()
}

private fun onCodeSent(loginViewModel: LoginViewModel) {
    sendGroupMessage(
        ToastOps("验证码发送成功")
    )
    // Cancelling before starting makes every successful send restart the countdown shown by
    // CaptchaBox, including a resend while a countdown is still running.
    loginViewModel.cancelTimer()
    loginViewModel.startTimer()
}

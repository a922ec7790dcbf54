/*
 * Lets the user cancel their account in two steps. Ticking the box enables the button, and the
 * button opens CaptchaDialog. The dialog's submit callback hands the code to cancelAccount. That
 * function sends the code together with the current user's phone to
 * LoginCancelViewModel.cancelLogin. When cancelLogin calls back, cancelAccount clears the local
 * session.
 */
package com.zalnelix.ui.profile

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModelProvider
import com.zalnelix.AppHelper
import com.zalnelix.StringResourceIds
import com.zalnelix.repository.im.ImRepository
import com.zalnelix.repository.store.TokenManager
import com.zalnelix.repository.store.UserStore
import com.zalnelix.router.AppRouteActions
import com.zalnelix.ui.common.CircleCheckBox
import com.zalnelix.ui.component.CaptchaDialog
import com.zalnelix.ui.component.commonTopBar
import com.zalnelix.viewModel.LoginCancelViewModel

/**
 * The account-cancel agreement: once it is agreed, the account is verified by a code texted to the
 * user's phone, then cancelled, and the app shows the logged-out screens as after logging out.
 */
@Composable
fun CancelAgreementPage(navHostController: AppRouteActions, viewModelProvider: ViewModelProvider) {
    // Both flags use remember, so they reset to false whenever the page leaves composition.
    val accepted = remember { mutableStateOf(false) }
    val showCaptcha = remember { mutableStateOf(false) }
    Scaffold(topBar = {
        commonTopBar(
            title = stringResource(StringResourceIds.setting_logout_apply),
            onBack = { AppRouteActions(navHostController).canNavigateBack() },
            showBack = true
        )
    }) { paddingValues ->
        Column(Modifier.padding(paddingValues).padding(horizontal = 30.dp)) {
            Spacer(Modifier.height(30.dp))
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The semantics block gives screen readers a label for the 16dp check box, which
                // has no text of its own.
                CircleCheckBox(Modifier.size(16.dp).semantics { contentDescription = "同意账号注销协议" }, checked = accepted.value, onCheckedChange = { accepted.value = it })
                Spacer(Modifier.width(8.dp))
                // agreementButtonContent is called with the Row's scope as its receiver.
                CancelAgreementSingletons.agreementButtonContent(this)
            }
            Spacer(Modifier.height(30.dp))
            // The button is enabled only while the box is ticked. Unticking it disables the button
            // again.
            OutlinedButton(
                onClick = { showCaptcha.value = true },
                enabled = accepted.value,
                modifier = Modifier.fillMaxWidth().height(56.dp),
                content = CancelAgreementSingletons.logoutButtonContent
            )
        }
    }
    // The dialog is composed after the Scaffold, so it sits above the page. Only its dismiss
    // callback sets showCaptcha back to false.
    if (showCaptcha.value) {
        CaptchaDialog(viewModelProvider, { captcha -> cancelAccount(viewModelProvider, captcha) }, { showCaptcha.value = false })
    }
}

/**
 * The steps in the callback run in a fixed order: the token is cleared, then the stored user, then
 * the IM session, and AppHelper.openLogout runs last.
 */
private fun cancelAccount(viewModelProvider: ViewModelProvider, captcha: String) {
    // The KClass get returns the LoginCancelViewModel held by this provider. The phone is read
    // from UserStore at the moment the code is submitted.
    viewModelProvider[LoginCancelViewModel::class].cancelLogin(captcha, UserStore.getCurrentUser().phone) {
        TokenManager.logout()
        UserStore.clearUser()
        ImRepository.logout()
        AppHelper.openLogout()
    }
}

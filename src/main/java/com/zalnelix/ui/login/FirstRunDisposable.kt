/*
 * Serves as the cleanup result of a DisposableEffect: when disposed, it clears the first-run flag
 * and then closes the one-click login page through the shared helper state.
 */
package com.zalnelix.ui.login

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper

class FirstRunDisposable(
    private val isFirstRun: MutableState<Boolean>,
    private val phoneNumberAuthHelperState: MutableState<PhoneNumberAuthHelper?>
) : DisposableEffectResult {

    override fun dispose() {
        isFirstRun.value = false
        quitLoginPageSafe(phoneNumberAuthHelperState)
    }

}

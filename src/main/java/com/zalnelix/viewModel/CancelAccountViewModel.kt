/*
 * Runs the SMS check in two steps. CaptchaController shows a graphic captcha on the current
 * activity. Its proof, with the stored phone added, is then posted to the SMS endpoint. Each
 * outcome reaches the caller through onSuccess or onError.
 */
package com.zalnelix.viewModel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.message.MessageTranslator
import com.zalnelix.AppHelper
import com.zalnelix.repository.http.MediaHttp
import com.zalnelix.ui.component.CaptchaController
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import uistate.CancelAccountState

/**
 * The SMS re-check before cancelling the account or unbinding: a code is texted to the phone once the
 * graphic captcha has passed, as on the login page.
 */
class CancelAccountViewModel : ViewModel() {
    /**
     * Holds the phone and code the user typed. updatePhone must run before sendCaptcha, because
     * the request reads the phone from here.
     */
    private val _uiState = MutableStateFlow(CancelAccountState())
    val uiState = _uiState.asStateFlow()

    fun updatePhone(phone: String) {
        _uiState.update { it.copy(phone = phone) }
    }

    fun updateCode(code: String) {
        _uiState.update { it.copy(code = code) }
    }

    fun sendCaptcha(onSuccess: () -> Unit, onError: (String) -> Unit) {
        // With no activity there is no captcha and no request, only onError.
        val activity = AppHelper.currentActivity ?: return onError("当前页面无法启动图形验证，请稍后重试")
        val captcha = CaptchaController(activity)
        // Both the pass and the fail path destroy the captcha before doing anything else.
        captcha.verify({ proof ->
            captcha.destroy()
            viewModelScope.launch {
                // The phone is read when the captcha passes, not when sendCaptcha was called.
                // Server messages go through MessageTranslator.
                MediaHttp.requestData<Unit>(MediaHttp.host + "/auth/login/smsCaptcha", proof.withPhone(_uiState.value.phone)).await()
                    .onSuccess { onSuccess() }
                    .onFailure { onError(MessageTranslator.translate(it.msg)) }
            }
        }) {
            captcha.destroy()
            onError(it)
        }
    }

    /**
     * Does the same as sendCaptcha.
     */
    fun requestCode(onSuccess: () -> Unit, onError: (String) -> Unit) = sendCaptcha(onSuccess, onError)
}

/*
 * Binds the view model, captcha controller and two state holders so that the top-level
 * requestSmsCaptcha can be passed as a no-argument callback.
 */
package com.zalnelix.ui.login

import androidx.compose.runtime.State
import com.zalnelix.ui.component.CaptchaController as AliyunCaptchaController
import com.zalnelix.viewModel.LoginViewModel

class RequestSmsCaptchaFunction(
    private val viewModel: LoginViewModel,
    private val aliyunCaptchaController: AliyunCaptchaController,
    private val loginState: State<*>,
    private val timerCount: State<*>
) : () -> Unit {

    override fun invoke() {
        requestSmsCaptcha()
    }

    fun requestSmsCaptcha() {
        // The fully qualified name selects the top-level function; the bare name would resolve to
        // this member and call itself.
        com.zalnelix.ui.login.requestSmsCaptcha(viewModel, aliyunCaptchaController, loginState, timerCount)
    }

}

/*
 * Drives a phone login screen. Typed input, consent flags and progress flags live in two state
 * flows, and a 60-second resend countdown runs alongside them. SMS-code, one-click-key and login
 * requests go out through MediaHttp. Login requests read phone, captcha and rids from loginState,
 * so setPhone, setCaptcha and setRid must run before loginWithOneClick or loginWithToken. After a
 * successful login, UserStore and TokenManager store the returned user and token before the
 * success callback runs on the main thread.
 */
package com.zalnelix.viewModel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.dto.request.AliyunCaptchaProof
import app.dto.request.GetOneClickAuthDto
import app.dto.request.OneClickLoginDto
import app.dto.request.PhoneLoginDto
import app.dto.resp.LoginResDto
import app.message.MessageTranslator
import state.LoginState
import app.state.OneClickState
import logging.LogTag
import logging.Logger
import com.blankj.utilcode.util.DeviceUtils
import com.zalnelix.BitApplication
import com.zalnelix.MainScopeHolder
import com.zalnelix.repository.common.ApiError
import com.zalnelix.repository.common.CommonRepository
import com.zalnelix.repository.common.ERROR_CODE
import com.zalnelix.repository.http.MediaHttp
import com.zalnelix.repository.singleChat.ChatDatabaseHolder
import com.zalnelix.repository.singleChat.ChatManager
import com.zalnelix.repository.store.AppPrefs
import com.zalnelix.repository.store.TokenManager
import com.zalnelix.repository.store.UserStore
import com.zalnelix.ui.video.ShareStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LoginViewModel : ViewModel() {
    // 登录验证状态流
    val loginState = MutableStateFlow(LoginState())
    //阿里云一键登录状态流
    val oneClickState = MutableStateFlow(OneClickState())
    // 登录失败提示
    val errorState = MutableStateFlow(ApiError(0, ""))
    //重新获取验证码计时器
    var timerDuration = MutableStateFlow(0)
        private set

    /**
     * Holds the running countdown coroutine so startTimer can refuse to start a second one.
     */
    private var timerJob: Job? = null

    // 一键登录进行中
    var oneClickLoading: Boolean
        get() = oneClickState.value.signing
        set(value) {
            // Copies the current one-click state with only signing changed, so the secret and
            // enabled fields survive the write.
            oneClickState.update { it.copy(signing = value) }
        }

    /**
     * Runs three steps in order: chat view models, then the repository warm-up, then the chat
     * connection.
     */
    fun initChatSdk(viewModelProvider: ViewModelProvider, bitApplication: BitApplication) {
        ChatDatabaseHolder.initViewModels(viewModelProvider, bitApplication)
        CommonRepository.warmUp()
        ChatManager.connect()
    }

    fun setPhone(phone: String) {
        // Example: "１３８ 0013-8000" becomes "13800138000", with full-width digits converted and the
        // space and dash dropped.
        val sanitized = normalizeDigits(phone)
        loginState.update { it.copy(phone = sanitized) }
    }


    fun setRid(rid: String) {
        loginState.update { it.copy(rids = rid) }
        // The counter goes up on every call, even when the same rid is set again.
        AppPrefs.incrementJpushOaidCount()
    }

    fun setCaptcha(captcha: String) {
        loginState.update { it.copy(captcha = captcha) }
    }

    fun setLoading(loading: Boolean) {
        loginState.update { it.copy(loading = loading) }
    }

    fun flagLoginFailure() {
        loginState.update { it.copy(loginFailed = true) }
    }

    //   开启计时器
    fun startTimer() {
        // An active countdown is left running, so repeated taps don't reset it to 60.
        if (timerJob?.isActive == true) return
        timerDuration.value = 60
        Logger.info(LogTag.Login, "初始化TIMER")
        timerJob = viewModelScope.launch {
            // Each tick waits one second and subtracts one, so a fresh start reaches 0 after about
            // 60 ticks, and coerceAtLeast keeps the value from going negative.
            while (timerDuration.value > 0){
                delay(1000)
                timerDuration.update { (it - 1).coerceAtLeast(0) }
            }
            Logger.info(LogTag.Login, "清除TIMER")
        }.also { job ->
            job.invokeOnCompletion {
                // The identity check stops an old job that finishes after cancelTimer and a new
                // startTimer from clearing the newer job's reference.
                if (timerJob === job) {
                    timerJob = null
                }
            }
        }
    }

    //   清除计时器
    fun cancelTimer() {
        timerJob?.cancel()
        timerJob = null
        // Setting 0 right away lets observers drop the countdown without waiting for a tick.
        timerDuration.value = 0
    }
    private var smsCaptchaJob: Job? = null

    //   获取短信验证码
    fun requestSmsCaptcha(phone: String, proof: AliyunCaptchaProof,successFn: () -> Unit, errorFn: (String?) -> Unit) {
        // Ignores the call while a request is in flight. The job runs in
        // MainScopeHolder.mainScope, not viewModelScope, so clearing this view model does not
        // cancel it.
        if (smsCaptchaJob?.isActive == true) return
        smsCaptchaJob = MainScopeHolder.mainScope.launch {
            try {
                val dto = proof.withPhone(phone)
                val result = MediaHttp.requestData<Unit>(
                        path = MediaHttp.host + "/auth/login/smsCaptcha",
                        body = dto
                    ).await()
                // getOrElse yields the failure's exception. Only an ApiError reaches errorFn, so a
                // failure of any other type calls neither callback.
                val captcha = result.getOrElse { error -> error }
                if (captcha !is ApiError) {
                    successFn()
                }
                if (captcha is ApiError) {
                    errorFn(MessageTranslator.translate(captcha.msg))
                }
            }finally {
                // Clearing the job in finally lets the next request start even when the call
                // throws.
                smsCaptchaJob = null
            }

        }
    }

    fun clearLoginLoading() {
        loginState.update { it.copy(submitting = false) }
    }
    fun clearLoginError() {
        loginState.update { it.copy( hasError = false) }
    }
    fun setAccept(accept: Boolean) {
        loginState.update { it.copy(accepted = accept) }
    }
    fun setPrivacyAccepted(accepted: Boolean) {
        loginState.update { it.copy( privacyAccepted = accepted) }
    }

    //    获取一键登录密钥
    fun fetchOneClickAuthKey(onSuccess: (String?) -> Unit) {
        // On success the key is saved to oneClickState.secret before onSuccess runs. On an
        // ApiError the failure is only logged and onSuccess is never called.
        viewModelScope.launch {
            val oneClickAuthDto = GetOneClickAuthDto()
            oneClickAuthDto.apply {
                models = 1
                isDeBug = 2
            }
            val result = MediaHttp.requestData<String>(
                    path = MediaHttp.host + "/censor/credential/getOneClickAuth",
                    body = oneClickAuthDto
                ).await()
            val dataStr: Any = result.getOrElse { error -> error }
            when (dataStr) {
                is ApiError -> {
                    Logger.info(LogTag.Login, "获取密钥失败" + dataStr.msg)
                    return@launch
                }

                is String -> {
                    Logger.info(LogTag.Login, "获取密钥成功")
                    oneClickState.update { it.copy(secret = dataStr) }
                    onSuccess(dataStr)
                }

                else -> Unit
            }

        }

    }

    fun setOneClickEnabled(enabled: Boolean) {
        oneClickState.update { it.copy(enabled = enabled) }
    }

    //    一键登录
    fun loginWithToken(loginToken: String, onSuccess: (Boolean) -> Unit) {
        // The request runs on the IO dispatcher, and each outcome switches to Main before calling
        // onSuccess.
        viewModelScope.launch (Dispatchers.IO){
            val oneClickLoginDto = OneClickLoginDto()
            oneClickLoginDto.apply {
                this.token = loginToken
                // Sends the rid stored by setRid, which is still the initial LoginState value if
                // setRid was never called.
                this.rids = loginState.value.rids
                this.brand = DeviceUtils.getManufacturer()
            }
            val result = MediaHttp.requestData<LoginResDto>(
                path = MediaHttp.host + "/auth/login/oneClick",
                body = oneClickLoginDto
            ).await()
                val data = result.getOrElse { error -> error }
                when (data) {
                    is ApiError -> {
                        Logger.error(LogTag.Login, "服务端一键登录失败，code：${data.code},msg:${data.msg}")
                        withContext(Dispatchers.Main){
                            onSuccess(false)
                        }
                    }
                    is LoginResDto -> {
                        // The user and token are persisted before onSuccess(true), so the caller
                        // can rely on them when navigating.
                        UserStore.setUser(data.user)
                        TokenManager.saveLogin(data)
                        withContext(Dispatchers.Main) {
                            onSuccess(true)
                        }
                    }
                    else -> Unit
            }

        }
    }


    fun loginWithOneClick(successFn: () -> Unit, errorFn: (String?) -> Unit) {
        // The DTO is built from the current phone and captcha at call time, so edits made
        // afterwards are not sent.
        val phoneLoginDto = PhoneLoginDto()
        phoneLoginDto.apply {
            phone = loginState.value.phone
            captcha = loginState.value.captcha
            platform = -1
            openId = ""
            // A missing share token is sent as an empty string instead of null.
            atInfo = ShareStore.getBlogDetailsToken()?:""
            rids = loginState.value.rids
            brand = DeviceUtils.getManufacturer()
        }
        viewModelScope.launch(Dispatchers.IO) {
            val result = MediaHttp.requestData<LoginResDto>(
                path = MediaHttp.host + "/auth/login/phone",
                body = phoneLoginDto
            ).await()
            val dataStr: Any = result.getOrElse { error -> error }
            when (dataStr) {
                is ApiError -> {
                    Logger.error(LogTag.Login, "loginByCaptcha error code:${dataStr.code},msg:${dataStr.msg}")
                    withContext(Dispatchers.Main) {
                        // Only errors whose code equals ERROR_CODE show the server message, run
                        // through MessageTranslator. Every other code shows the fixed
                        // network-error text.
                        if (dataStr.code == ERROR_CODE) {
                            errorFn(dataStr.msg.let { MessageTranslator.translate(it) })
                        } else {
                            errorFn("网络错误，请稍后重试！")
                        }
                    }
                }
                is LoginResDto -> {
                    UserStore.setUser(dataStr.user)
                    TokenManager.saveLogin(dataStr)
                    withContext(Dispatchers.Main) {
                        successFn()
                    }
                }
                else -> Unit
            }

        }

    }

    fun resetLoginState(){
        loginState.update { it.copy( loginFailed = false) }
    }


// 输入手机号时，把全角数字归一为 0-9，丢弃其他字符，并只保留前 11 位
    private fun normalizeDigits(input: String): String {
        // Full-width digits are shifted by the distance between '０' and '0', so '５' maps to '5'.
        // Truncating to 11 happens after filtering, so dropped characters don't count toward the
        // limit.
        return input
            .mapNotNull { ch ->
                when (ch) {
                    in '0'..'9' -> ch
                    in '０'..'９' -> ch - (('０' - '0'))
                    else -> null
                }
            }
            .joinToString("")
            .take(11)
    }


    fun isPhoneValid():Boolean{
        // Normalizes again because loginState.phone may have been set without going through
        // setPhone.
        val phone = normalizeDigits(loginState.value.phone)
        if (phone.isBlank()) return false
        val phoneRegex = "^1[3-9]\\d{9}$".toRegex()
        val gameRegex = "9"
        // Any 11-digit number starting with 9, such as "90000000000", passes without the regex.
        // Other numbers must be 1, then 3–9, then nine digits: "13800138000" passes and
        // "12800138000" fails.
        if (phone.startsWith(gameRegex) && phone.length == 11) {
            Logger.info(LogTag.Login, "虚拟手机号校验成功")
            return true
        }else{
            Logger.info(LogTag.Login, "手机正则校验")
            return phoneRegex.matches(phone)
        }

    }

}

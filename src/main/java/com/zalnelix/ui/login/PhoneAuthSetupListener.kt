/*
 * Drives one-click phone login in two stages through the PhoneNumberAuthHelper held in
 * phoneNumberAuthHelperState. The outer listener handles the first result: on code 600024 it sets
 * oneClickLoading, installs PhoneAuthResultListener, configures the auth page and requests a login
 * token, while any other code or error clears the flag. PhoneAuthResultListener then handles the
 * token: on 600000 it stores the JPush registration ID and calls loginWithToken, whose callback
 * initializes app services or only logs, quitting the page either way. Token failures, blank
 * tokens and unexpected codes quit the page and send loginFailToast.
 */
package com.zalnelix.ui.login

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.compose.runtime.MutableState
import androidx.lifecycle.ViewModelProvider
import logging.LogTag
import logging.Logger
import cn.jpush.android.api.JPushInterface
import com.zalnelix.BitApplication
import com.zalnelix.ColorRes
import com.zalnelix.repository.http.MediaHttp
import com.zalnelix.repository.po.ToastOps
import com.zalnelix.repository.po.sendGroupMessage
import com.zalnelix.viewModel.ListPositionViewModel
import com.zalnelix.viewModel.LoginViewModel
import com.mobile.auth.gatewayauth.AuthUIConfig
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper
import com.mobile.auth.gatewayauth.TokenResultListener
import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject

/**
 * context, privacyAlertBtnDrawable and privacyAlertBtnTextColors only feed AuthUIConfig;
 * loginFailToast, listVm, navigateToHome, coroutineScope, viewModelProvider, application and ctx
 * are only forwarded to PhoneAuthResultListener; viewModel, the helper state and pageCtx are used
 * here and forwarded.
 */
class PhoneAuthSetupListener(
    private val viewModel: LoginViewModel,
    private val phoneNumberAuthHelperState: MutableState<PhoneNumberAuthHelper?>,
    private val context: Context,
    private val privacyAlertBtnDrawable: Drawable?,
    private val privacyAlertBtnTextColors: ColorStateList?,
    private val pageCtx: Context,
    private val loginFailToast: ToastOps,
    private val listVm: ListPositionViewModel,
    private val navigateToHome: () -> Unit,
    private val coroutineScope: CoroutineScope,
    private val viewModelProvider: ViewModelProvider,
    private val application: BitApplication,
    private val ctx: Context
) : TokenResultListener {

    /**
     * Only logs and clears oneClickLoading; unlike PhoneAuthResultListener.onTokenFailed it
     * neither quits the auth page nor sends loginFailToast.
     */
    override fun onTokenFailed(s: String) {
        // 解析失败时 code 和 msg 均为空字符串
        val jsonObject = runCatching { JSONObject(s) }.getOrNull()
        // optString also returns an empty string when the key is absent, so valid JSON without
        // code or msg logs empty values too.
        val resultCode = jsonObject?.optString("code") ?: ""
        val msg = jsonObject?.optString("msg") ?: ""
        viewModel.oneClickLoading = false

        Logger.warn(
            LogTag.Login,
            "一键登录认证 onTokenFailed，返回code:" + resultCode + " msg：" + msg
        )
    }

    override fun onTokenSuccess(s: String) {
        // Everything runs inside runCatching, so malformed JSON from JSONObject(s) or an exception
        // from any helper call lands in onFailure, which logs it and clears oneClickLoading.
        runCatching {
            Logger.info(
                LogTag.Login,
                "mTokenResultListener 1 Success " + s
            )
            val jsonObject = JSONObject(s)
            val resultCode = jsonObject.optString("code")
            val msgValue = jsonObject.optString("msg")
            // Only code 600024 goes on to the token request; any other code clears oneClickLoading
            // and logs msg.
            if (resultCode == "600024") {
                // Stays true on this path until a failure branch resets it.
                viewModel.oneClickLoading = true
                // Installed before getLoginToken so the token result is handled by
                // PhoneAuthResultListener; each of these three helper calls is skipped when the
                // state holds null.
                phoneNumberAuthHelperState.value?.setAuthListener(
                    PhoneAuthResultListener(
                        viewModel,
                        pageCtx,
                        loginFailToast,
                        phoneNumberAuthHelperState,
                        listVm,
                        navigateToHome,
                        coroutineScope,
                        viewModelProvider,
                        application,
                        ctx
                    )
                )
                // The page config is rebuilt each time this branch runs: colors resolve through
                // context, the two privacy links are MediaHttp.adminHost plus a route fragment,
                // and the button drawable and text colors come from the constructor and may be
                // null.
                phoneNumberAuthHelperState.value?.setAuthUIConfig(
                    AuthUIConfig.Builder()
                        .setSwitchAccHidden(true)
                        .setNavHidden(true)
                        .setNavTextColor(context.getColor(ColorRes.black))
                        .setLogoImgPath("icon")
                        .setLogoWidth(100)
                        .setLogoHeight(100)
                        .setLogoOffsetY(80)
                        .setSloganText("欢迎使用艾特")
                        .setSloganTextSizeDp(16)
                        .setSloganOffsetY(300)
                        .setNumFieldOffsetY(340)
                        .setLogBtnOffsetY(440)
                        .setLogBtnBackgroundPath("bg_btn_black")
                        .setSwitchOffsetY(140)
                        .setAppPrivacyOne("用户协议", MediaHttp.adminHost + "#/user_agreement")
                        .setAppPrivacyTwo("隐私政策", MediaHttp.adminHost + "#/provicy")
                        .setAppPrivacyColor(
                            context.getColor(ColorRes.gray_66),
                            context.getColor(ColorRes.login_red_agreement)
                        )
                        .setPrivacyOffsetY(380)
                        .setCheckBoxHeight(20)
                        .setCheckBoxWidth(20)
                        .setPrivacyAlertIsNeedShow(true)
                        .setPrivacyAlertTitleContent("请阅读并同意以下条款")
                        .setPrivacyAlertBtnContent("同意并继续")
                        .setPrivacyAlertIsNeedShow(true)
                        .setPrivacyAlertIsNeedAutoLogin(true)
                        .setPrivacyAlertAlignment(17)
                        .setPrivacyAlertBackgroundColor(context.getColor(ColorRes.white))
                        .setPrivacyAlertMaskAlpha(0.1f)
                        .setPrivacyAlertWidth(250)
                        .setPrivacyAlertHeight(180)
                        .setPrivacyAlertCornerRadiusArray(intArrayOf(16, 16, 16, 16))
                        .setPrivacyAlertTitleTextSize(16)
                        .setPrivacyAlertTitleColor(context.getColor(ColorRes.black))
                        .setPrivacyAlertContentTextSize(12)
                        .setPrivacyAlertContentColor(context.getColor(ColorRes.login_red_agreement))
                        .setPrivacyAlertContentBaseColor(context.getColor(ColorRes.black))
                        .setPrivacyAlertContentHorizontalMargin(40)
                        .setPrivacyAlertContentAlignment(17)
                        .setPrivacyAlertContentVerticalMargin(20)
                        .setPrivacyAlertEntryAnimation("in_activity")
                        .setPrivacyAlertExitAnimation("out_activity")
                        .setPrivacyAlertBtnBackgroundImgDrawable(privacyAlertBtnDrawable)
                        .setPrivacyAlertBtnWidth(150)
                        .setPrivacyAlertBtnHeigth(40)
                        .setPrivacyAlertBtnGrivaty(intArrayOf(17, 80))
                        .setPrivacyAlertBtnOffsetX(50)
                        .setPrivacyAlertBtnOffsetY(1)
                        .setPrivacyAlertBtnHorizontalMargin(24)
                        .setPrivacyAlertBtnContent("同意并继续")
                        .setPrivacyAlertBtnTextSize(16)
                        .setPrivacyAlertBtnTextColor(context.getColor(ColorRes.white))
                        .setPrivacyAlertBtnTextColorStateList(privacyAlertBtnTextColors)
                        .setPackageName("com.prinetro.at")
                        .setWebNavColor(context.getColor(ColorRes.white))
                        .setWebNavTextColor(context.getColor(ColorRes.black))
                        .setWebNavReturnImgPath("ic_nav_back")
                        .setNavReturnScaleType(ImageView.ScaleType.CENTER_INSIDE)
                        .create()
                )
                // Requested last, once listener and page config are in place; 20000 is passed as
                // the timeout argument.
                phoneNumberAuthHelperState.value?.getLoginToken(pageCtx, 20000)
            } else {
                viewModel.oneClickLoading = false
                Logger.warn(
                    LogTag.Login,
                    "该设备不支持一键登录认证，返回msg：" + msgValue
                )
            }
        }.onFailure { e ->
            Logger.error(
                LogTag.Login,
                "一键登录环境初始化失败",
                e
            )
            viewModel.oneClickLoading = false
        }
    }

    /**
     * 一键登录获取token结果监听器
     */
    class PhoneAuthResultListener(
        private val viewModel: LoginViewModel,
        private val pageCtx: Context,
        private val loginFailToast: ToastOps,
        private val phoneNumberAuthHelperState: MutableState<PhoneNumberAuthHelper?>,
        private val listVm: ListPositionViewModel,
        private val navigateToHome: () -> Unit,
        private val coroutineScope: CoroutineScope,
        private val viewModelProvider: ViewModelProvider,
        private val application: BitApplication,
        private val ctx: Context
    ) : TokenResultListener {

        /**
         * Quits the auth page first, then shows the failure toast. oneClickLoading is cleared
         * here.
         */
        override fun onTokenFailed(s: String) {
            // 获取token失败
            viewModel.oneClickLoading = false
            Logger.warn(
                LogTag.Login,
                "一键登录获取token 失败，返回信息： $s"
            )
            quitLoginPageSafe(phoneNumberAuthHelperState)
            sendGroupMessage(loginFailToast)
        }

        /**
         * Null or blank input is ignored without touching oneClickLoading; JSON without a code
         * key, or with code 600001, is likewise ignored and leaves the page open.
         */
        override fun onTokenSuccess(s: String?) {
            // 前端返回登录成功, 获取token
            Logger.info(
                LogTag.Login,
                "一键登录获取token 成功"
            )
            if (!s.isNullOrBlank()) {
                try {
                    val jsonObj = JSONObject(s)
                    if (jsonObj.has("code")) {
                        val resultCode = jsonObj.optString("code")
                        // The registration ID is stored before the token check, so it is set even
                        // when the token then turns out blank.
                        if (resultCode == "600000") {
                            // 获取认证token成功
                            viewModel.setRid(JPushInterface.getRegistrationID(pageCtx))
                            // optString returns an empty string for a missing token, so this blank
                            // check covers absent and empty tokens alike.
                            val token = jsonObj.optString("token")
                            if (token.isBlank()) {
                                Logger.warn(
                                    LogTag.Login,
                                    "一键登录 token 为空，$s"
                                )
                                quitLoginPageSafe(phoneNumberAuthHelperState)
                                sendGroupMessage(loginFailToast)
                            } else {
                                // The server login outcome arrives as a Boolean in this callback
                                // and is routed to handleLoginResult together with this listener's
                                // fields.
                                viewModel.loginWithToken(token) { success ->
                                    handleLoginResult(
                                        listVm,
                                        navigateToHome,
                                        coroutineScope,
                                        viewModel,
                                        viewModelProvider,
                                        application,
                                        ctx,
                                        phoneNumberAuthHelperState,
                                        success
                                    )
                                }
                            }
                        } else if (resultCode != "600001") {
                            // Any code other than 600000 and 600001 is logged, then the page is
                            // quit before the failure toast, as in onTokenFailed.
                            Logger.warn(
                                LogTag.Login,
                                "阿里云返回登录失败，阿里返回code：" + resultCode
                            )
                            quitLoginPageSafe(phoneNumberAuthHelperState)
                            sendGroupMessage(loginFailToast)
                        }
                    }
                } catch (e: Exception) {
                    // Parse errors are only logged; the auth page stays open and oneClickLoading
                    // keeps its current value.
                    Logger.error(
                        LogTag.Login,
                        "JSON解析异常: ${e.message}",
                        e
                    )
                }
            }
        }

        /**
         * Parameters shadow the listener's fields; the single caller passes those fields, so both
         * refer to the same objects, with ctx arriving as context.
         */
        private fun handleLoginResult(
            listVm: ListPositionViewModel,
            navigateToHome: () -> Unit,
            coroutineScope: CoroutineScope,
            viewModel: LoginViewModel,
            viewModelProvider: ViewModelProvider,
            application: BitApplication,
            context: Context,
            phoneNumberAuthHelperState: MutableState<PhoneNumberAuthHelper?>,
            success: Boolean
        ) {
            // On success initAppServices runs before the page is quit; on failure the page is quit
            // and only a warning is logged, with no loginFailToast unlike the other failure paths.
            if (success) {
                initAppServices(
                    listVm,
                    navigateToHome,
                    coroutineScope,
                    viewModel,
                    viewModelProvider,
                    application,
                    context
                )
                quitLoginPageSafe(phoneNumberAuthHelperState)
            } else {
                quitLoginPageSafe(phoneNumberAuthHelperState)
                Logger.warn(
                    LogTag.Login,
                    "服务端返回登录失败"
                )
            }
        }
    }

}

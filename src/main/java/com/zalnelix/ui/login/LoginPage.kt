/*
 * Builds the login screen as a two-step flow: the user enters a phone number, requests an SMS code
 * after a captcha check, then types the code and logs in. In parallel, on first composition it
 * fetches a key and starts the one-click auth helper, which can log the user in from a token
 * without the SMS steps. LoginPage owns the view models, dialogs and the helper, and passes plain
 * values and callbacks down to LoginMain and the input and button composables below it. Either
 * login path ends in initAppServices, which navigates home and then starts the app's SDKs. Sizes
 * and spacing are picked from the device info as phone, portrait tablet or landscape tablet.
 */
package com.zalnelix.ui.login

import android.content.Context
import android.content.res.ColorStateList
import android.widget.Toast
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.zalnelix.ui.component.CaptchaController
import com.zalnelix.BitApplication
import kotlinx.coroutines.CoroutineScope
import androidx.compose.runtime.State
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import cn.jpush.android.api.JPushInterface
import com.amap.api.maps.MapsInitializer
import com.zalnelix.AppHelper
import com.zalnelix.R
import com.zalnelix.appScope
import com.zalnelix.repository.http.MediaHttp
import com.zalnelix.repository.po.ToastOps
import com.zalnelix.repository.po.dismissDialog
import com.zalnelix.repository.po.showDialog
import com.zalnelix.repository.po.showToast
import com.zalnelix.repository.store.AppPrefs
import com.zalnelix.repository.tencent.TencentShareHelper
import com.zalnelix.repository.wxOpen.WeChatSdkManager
import com.zalnelix.repository.zfbOpen.AlipayAuthManager
import com.zalnelix.router.AppRouteActions
import com.zalnelix.ui.base.getApplicationInstance
import com.zalnelix.ui.common.AlertTip
import com.zalnelix.ui.common.CircleCheckBox
import com.zalnelix.ui.common.StatusBarHeight
import com.zalnelix.ui.common.SvgIcon
import com.zalnelix.ui.common.WeDialog
import com.zalnelix.ui.common.rememberAssetPainter
import com.zalnelix.ui.common.rememberDialogState
import com.zalnelix.ui.common.system.ImeVisibilityListener
import com.zalnelix.ui.component.rememberCaptchaController
import com.zalnelix.viewModel.BlogViewModel4
import com.zalnelix.viewModel.ListPositionViewModel
import com.zalnelix.viewModel.LoginViewModel
import com.mobile.auth.gatewayauth.AuthUIConfig
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper
import com.mobile.auth.gatewayauth.ResultCode
import com.mobile.auth.gatewayauth.TokenResultListener
import com.mobile.auth.gatewayauth.model.TokenRet
import device.LocalDeviceInfo
import app.ui.event.UiEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import logging.LogTag
import logging.Logger
import app.util.clickableWithoutRipple as clickableNoRipple
import state.LoginState

/**
 * Hosts the whole login screen and wires state from LoginViewModel into the child composables. It
 * also owns the one-click auth helper's lifetime: the helper is created in a one-time effect and
 * its auth page is closed when the page leaves composition.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun LoginPage(
    navHostController: AppRouteActions,
    viewModelProvider: ViewModelProvider,
    navigateToHome: () -> Unit,
) {
    val viewModel = viewModelProvider[LoginViewModel::class]
    // The State holder itself is kept, not just its value, so requestSmsCaptcha can read the
    // latest LoginState at click time instead of the snapshot from this composition.
    val loginStateHolder = viewModel.loginState.collectAsState()
    val loginState by loginStateHolder
    val blogVm = viewModelProvider[BlogViewModel4::class]
    val listVm = viewModelProvider[ListPositionViewModel::class]
    val errorState by viewModel.errorState.collectAsState()
    val dialogHost = rememberDialogState()
    val tipVisible = remember { mutableStateOf(false) }
    val tipText = remember { mutableStateOf("") }
    // Kept as a State holder for the same reason as loginStateHolder; countdown below is its
    // delegated value and is used for rendering.
    val timerCount = viewModel.timerDuration.collectAsState()
    val countdown by timerCount
    val privacyDialogVisible = remember { mutableStateOf(false) }
    // Starts as null and is set only inside the fetchOneClickAuthKey callback, so every caller
    // must handle the null case.
    val phoneNumberAuthHelperState = remember { mutableStateOf<PhoneNumberAuthHelper?>(null) }
    val bringIntoViewRequester = remember { BringIntoViewRequester() }
    val coroutineScope = rememberCoroutineScope()
    // The controller is recreated whenever loginState.accepted changes, because it is keyed on
    // that flag.
    val captchaController = rememberCaptchaController(loginState.accepted)
    // Read from prefs once, when first remembered; later changes come only from the privacy
    // dialog's confirm handler below.
    val needPrivacyAgreement = remember { mutableStateOf(AppPrefs.needPrivacyAgreement) }
    val imeHeight = remember { mutableStateOf(0.dp) }
    val imeVisible = remember { mutableStateOf(false) }

    // Layout sizes depend on phone / tablet portrait / tablet landscape
    val deviceInfo = LocalDeviceInfo.current
    val isTablet = deviceInfo.isTablet
    // Passed to LoginMain and PolicyAndPolitics as smallScreen, which picks the 32dp side padding.
    val isPhone = !isTablet
    val isLandscapeTablet = deviceInfo.isTablet && deviceInfo.isLandscape
    // Worked values for the three sizes: a phone gets 60dp top padding, a 96dp logo and a 64dp
    // gap; a landscape tablet gets 0dp, 128dp and 32dp; a portrait tablet gets 90dp, 160dp and
    // 64dp.
    val logoTopPadding = if (!isTablet) 60.dp else if (isLandscapeTablet) 0.dp else 90.dp
    val logoSize = if (!isTablet) 96.dp else if (isLandscapeTablet) 128.dp else 160.dp
    val logoBottomSpace = if (!isTablet) 64.dp else if (isLandscapeTablet) 32.dp else 64.dp
    // Only portrait tablets cap the form at 430dp. Unspecified tells LoginMain to add no widthIn
    // modifier.
    val maxContentWidth = if (deviceInfo.isTablet && !deviceInfo.isLandscape) 430.dp else Dp.Unspecified

    // Keeps the keyboard's visibility and height in state so the main column below can shift up by
    // half the keyboard height.
    ImeVisibilityListener(false) { visible, height ->
        imeVisible.value = visible
        imeHeight.value = height
    }
    val context = LocalContext.current

    // shown once per prompt: show() writes the host's state, so calling it on every composition would recompose forever
    if (loginState.captchaVisible && !dialogHost.visible) {
        // The dialog text is formatted with the countdown at the moment it is shown. While it
        // stays visible, later ticks do not change it. Both buttons call resetLoginState.
        dialogHost.show(
            stringResource(R.string.captcha),
            stringResource(R.string.count_down, countdown.toString()),
            "确定", "取消", Color.Black.value.toLong(), true, true,
            { viewModel.resetLoginState() },
            { viewModel.resetLoginState() },
        )
    }

    // The toast shows while toastVisible is true. The effect below is keyed on that flag, so it
    // restarts on each change, and flipping back to false within the 2000 ms cancels the pending
    // clear.
    if (loginState.toastVisible) {
        ShowToast(loginState.toastMessage, LocalContext.current)
    }
    LaunchedEffect(loginState.toastVisible) {
        if (loginState.toastVisible) {
            delay(2000L)
            viewModel.clearLoginLoading()
        }
    }

    // The error toast's text comes from errorState, not from loginState. Clearing runs through
    // clearLoginError after the same 2000 ms delay.
    if (loginState.errorVisible) {
        ShowToast(errorState.message, LocalContext.current)
    }
    LaunchedEffect(loginState.errorVisible) {
        if (loginState.errorVisible) {
            delay(2000L)
            viewModel.clearLoginError()
        }
    }

    ToastOps("一键登录失败", 1000L)
    val application = getApplicationInstance()
    val ctx = LocalContext.current
    val loginFailToast = ToastOps("一键登录失败，请使用验证码登录", 2000L)

    // These local wrappers bind the page's objects, so the auth listener and the child callbacks
    // can call them with no arguments.
    fun quitOneKeyLoginPage() = quitLoginPageSafe(phoneNumberAuthHelperState)

    fun initServices() = initAppServices(listVm, navigateToHome, coroutineScope, viewModel, viewModelProvider, application, ctx)

    fun requestCaptchaVerify() = requestSmsCaptcha(viewModel, captchaController, loginStateHolder, timerCount)

    // Closes any open one-click auth page when LoginPage leaves composition; the helper call is
    // wrapped so a failure is only logged.
    DisposableEffect(Unit) {
        onDispose {
            quitOneKeyLoginPage()
        }
    }

    // Resolved here, in composition, so the auth listener can capture the drawable and color list
    // for the auth UI config it builds later.
    val privacyAlertBtnDrawable = ContextCompat.getDrawable(context, R.drawable.rounded_black_button)
    val privacyAlertBtnTextColors = ColorStateList.valueOf(context.getColor(R.color.white))
    // Keyed on Unit, so it runs once per entry into composition. When no current activity exists,
    // no helper is created and only the SMS flow is available.
    LaunchedEffect(Unit) {
        blogVm.clearAndRefresh()
        viewModel.fetchOneClickAuthKey { secret ->
            val activity = AppHelper.currentActivity
            if (activity != null) {
                // The listener gets every result. An environment-check success leads to a token
                // request, a token success logs in, and any other code in onTokenSuccess is
                // ignored.
                val helper = PhoneNumberAuthHelper.getInstance(activity, object : TokenResultListener {
                    override fun onTokenSuccess(result: String?) {
                        val tokenRet = TokenRet.fromJson(result) ?: return
                        val authHelper = phoneNumberAuthHelperState.value ?: return
                        when (tokenRet.code) {
                            ResultCode.CODE_ERROR_ENV_CHECK_SUCCESS -> {
                                // Styles the privacy alert buttons before the auth page opens,
                                // then requests a login token with a 5000 timeout value.
                                authHelper.setAuthUIConfig(
                                    AuthUIConfig.Builder()
                                        .setPrivacyAlertBtnBackgroundImgDrawable(privacyAlertBtnDrawable)
                                        .setPrivacyAlertBtnTextColorList(privacyAlertBtnTextColors)
                                        .create()
                                )
                                authHelper.getLoginToken(context, 5000)
                            }

                            // The auth page is closed first, then the token is exchanged. A true
                            // result runs initServices, which navigates home; false shows the
                            // error dialog.
                            ResultCode.CODE_SUCCESS -> {
                                quitOneKeyLoginPage()
                                viewModel.loginWithToken(tokenRet.token) { ok -> if (ok) initServices() else showLoginErrorDialog("一键登录失败") }
                            }
                        }
                    }

                    // Any failure closes the auth page and shows the toast that points the user to
                    // code login.
                    override fun onTokenFailed(result: String?) {
                        quitOneKeyLoginPage()
                        showToast(loginFailToast)
                    }
                })
                phoneNumberAuthHelperState.value = helper
                // The helper must already be stored before this call, because the listener above
                // reads it from state and returns early when it is null. The environment-check
                // result comes back through that listener. Type 2 checks for one-click login (1
                // would check number verification).
                helper.setAuthSDKInfo(secret)
                helper.checkEnvAvailable(2)
            }
        }
    }

    // The outer Box brings itself into view when it gains focus, so the focused field is scrolled
    // into view.
    Scaffold { _ ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .safeDrawingPadding()
                .bringIntoViewRequester(bringIntoViewRequester)
                .onFocusChanged { focusState ->
                    if (focusState.isFocused) {
                        // This runs in the app-wide appScope rather than the page's scope, so it
                        // is not cancelled by this composition.
                        appScope.launch { bringIntoViewRequester.bringIntoView() }
                    }
                },
        ) {
            // Example: a 300dp keyboard shifts the column up by 150dp, and it shifts back to 0dp
            // when the keyboard hides. Landscape tablets center the column vertically, and all
            // other layouts stack it from the top.
            Column(
                modifier = Modifier
                    .fillMaxHeight()
                    .align(Alignment.Center)
                    .offset(y = if (imeVisible.value) -(imeHeight.value / 2) else 0.dp),
                verticalArrangement = if (isLandscapeTablet) Arrangement.Center else Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // The back arrow shows only on the code step (phoneStep false). Its handler calls
                // setPrivacyAccepted(true) and clears the typed code.
                LoginTopBar(
                    {
                        viewModel.setPrivacyAccepted(true)
                        viewModel.setCaptcha("")
                    },
                    !loginState.phoneStep,
                    isLandscapeTablet,
                )
                Column(
                    modifier = Modifier
                        .width(250.dp)
                        .padding(top = logoTopPadding),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // The logo image is loaded from assets and scaled to the size picked above for
                    // the device class.
                    Image(rememberAssetPainter("logo_login.png"), "", Modifier.size(logoSize))
                    if (tipVisible.value) {
                        Box(Modifier.weight(1f), contentAlignment = Alignment.Center) {
                            AlertTip(tipText.value)
                        }
                    }
                }
                Spacer(Modifier.height(logoBottomSpace))
                // Positional arguments map as follows: compact and narrow both receive
                // isLandscapeTablet, smallScreen receives isPhone, and maxWidth receives
                // maxContentWidth. The trailing lambda is the code step's login action.
                LoginMain(
                    loginState,
                    viewModel,
                    countdown,
                    isLandscapeTablet,
                    isPhone,
                    isLandscapeTablet,
                    maxContentWidth,
                    ::requestCaptchaVerify,
                ) {
                    // Checks run in order and stop at the first failure: the code must not be
                    // empty, then the terms must be accepted. Only then is the push registration
                    // id stored and the login call made.
                    if (loginState.captcha.isEmpty()) {
                        showLoginHint("请输入验证码")
                    } else if (!loginState.accepted) {
                        showLoginHint("请同意服务协议")
                    } else {
                        val registrationId = JPushInterface.getRegistrationID(context)
                        viewModel.setRid(registrationId)
                        viewModel.loginWithOneClick({ initServices() }) { msg ->
                            showLoginHint(msg)
                        }
                    }
                }
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 20.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    // Toggling the checkbox also reports the privacy prompt as shown and the
                    // user's choice to the map SDK. That keeps the map SDK's privacy state in step
                    // with the checkbox.
                    PolicyAndPolitics(navHostController, loginState.accepted, isLandscapeTablet, isPhone) { accept ->
                        viewModel.setAccept(accept)
                        MapsInitializer.updatePrivacyShow(context, true, true)
                        MapsInitializer.updatePrivacyAgree(context, accept)
                    }
                }
            }
            // The dialog shows while either flag is true. needPrivacyAgreement is cleared only by
            // the confirm handler.
            if (privacyDialogVisible.value || needPrivacyAgreement.value) {
                val plainColor = MaterialTheme.typography.bodyMedium.color
                // The tagged ranges mark the two link texts, but clicks are matched by character
                // offset in annotatedClick. Changing the text of login_alert_string_1 or of the
                // link strings therefore moves the ranges that the offsets must match.
                val content = buildAnnotatedString {
                    withStyle(SpanStyle(color = plainColor)) {
                        append(stringResource(R.string.login_alert_string_1))
                    }
                    pushStringAnnotation("userAgent", "okhttp/4.12.0")
                    withStyle(SpanStyle(color = Color.Blue, fontWeight = FontWeight.Normal)) {
                        append("《 " + stringResource(R.string.user_agreement) + " 》")
                    }
                    pop()
                    withStyle(SpanStyle(color = MaterialTheme.typography.bodyMedium.color)) {
                        append(stringResource(R.string.and))
                    }
                    pushStringAnnotation("privacyAgreement", "okhttp/4.12.0")
                    withStyle(SpanStyle(color = Color.Blue, fontWeight = FontWeight.Normal)) {
                        append("《 " + stringResource(R.string.privacy_policy) + " 》")
                    }
                    withStyle(SpanStyle(color = MaterialTheme.typography.bodyMedium.color)) {
                        append(stringResource(R.string.learn_more))
                    }
                }
                // Confirm persists the agreement, marks the terms accepted and updates the map
                // SDK's privacy flags. Cancel records disagreement through AppHelper. Dismiss only
                // hides the dialog.
                WeDialog(
                    stringResource(R.string.user_agreement_privacy_policy),
                    content,
                    stringResource(R.string.agree),
                    stringResource(R.string.disagree),
                    onConfirm = {
                        privacyDialogVisible.value = false
                        AppPrefs.agreePrivacy()
                        needPrivacyAgreement.value = false
                        viewModel.setAccept(true)
                        MapsInitializer.updatePrivacyShow(context, true, true)
                        MapsInitializer.updatePrivacyAgree(context, true)
                    },
                    onCancel = {
                        privacyDialogVisible.value = false
                        AppHelper.setAgreePrivacy(false)
                    },
                    onDismiss = {
                        privacyDialogVisible.value = false
                    },
                    annotatedClick = { offset ->
                        Logger.info(LogTag.Login, "offset:$offset")
                        // Character offsets of the two links inside the dialog text
                        when (offset) {
                            in 77..82 -> {
                                // Hides the dialog before opening the user agreement page, so it
                                // does not stay open behind the web route. Example: a click at
                                // offset 80 lands here, and one at 90 lands in the privacy branch.
                                privacyDialogVisible.value = false
                                AppRouteActions(navHostController).navigateToWeb(
                                    "用户协议",
                                    MediaHttp.baseWebUrl + "#/user_agreement",
                                )
                            }

                            in 88..93 -> {
                                // Opens the privacy policy page under the same hash route used by
                                // PolicyAndPolitics below.
                                privacyDialogVisible.value = false
                                AppRouteActions(navHostController).navigateToWeb(
                                    "隐私政策",
                                    MediaHttp.baseWebUrl + "#/provicy",
                                )
                            }
                        }
                    },
                )
            }
        }
    }
}

/**
 * Closes the one-click auth page if a helper exists; with a null helper it does nothing. Any
 * exception is logged and not rethrown, so it can be called from dispose and listener paths.
 */
fun quitLoginPageSafe(phoneNumberAuthHelperState: MutableState<PhoneNumberAuthHelper?>) {
    runCatching {
        phoneNumberAuthHelperState.value?.quitLoginPage()
    }.onFailure {
        Logger.error(LogTag.Login, "关闭一键登录页失败", it)
    }
}

/**
 * Finishes a login. It resets the stored list position for key (0, 1L), navigates home right away,
 * then starts the SDKs in two coroutines. Each init has its own runCatching, so one failure is
 * logged and the next init still runs. In LoginPage the scope is the page's
 * rememberCoroutineScope, which Compose cancels when the page leaves composition.
 */
fun initAppServices(
    listVm: ListPositionViewModel,
    navigateToHome: () -> Unit,
    coroutineScope: CoroutineScope,
    viewModel: LoginViewModel,
    viewModelProvider: ViewModelProvider,
    application: BitApplication,
    ctx: Context,
) {
    listVm.setIndex(0, 1L)
    listVm.setOffset(0, 1L)
    navigateToHome()
    // Chat, push and crash-reporting setup run on the IO dispatcher, one after another in this
    // order.
    coroutineScope.launch(Dispatchers.IO) {
        runCatching {
            viewModel.initChatSdk(viewModelProvider, application)
        }.onFailure {
            Logger.error(LogTag.Login, "初始化聊天服务失败", it)
        }
        runCatching {
            application.initJPush()
        }.onFailure {
            Logger.error(LogTag.Login, "初始化极光失败", it)
        }
        runCatching {
            application.initBugly()
        }.onFailure {
            Logger.error(LogTag.Login, "初始化 Bugly 失败", it)
        }
    }
    // These three inits run on the scope's own dispatcher, with the context passed in from
    // LoginPage.
    coroutineScope.launch {
        runCatching {
            WeChatSdkManager.initWxApi(ctx)
        }.onFailure {
            Logger.error(LogTag.Login, "初始化微信开放平台失败", it)
        }
        runCatching {
            TencentShareHelper.init(ctx)
        }.onFailure {
            Logger.error(LogTag.Login, "初始化腾讯开放平台失败", it)
        }
        runCatching {
            AlipayAuthManager.initSdk(ctx)
        }.onFailure {
            Logger.error(LogTag.Login, "初始化支付宝开放平台失败", it)
        }
    }
}

/**
 * Guards and then starts an SMS code request. Checks run in order and stop at the first failure:
 * valid phone, accepted terms, countdown at zero, and a non-null captcha controller. Example: with
 * a valid phone, accepted terms and countdown 42, it only calls flagLoginFailure and returns. If
 * all checks pass, the captcha proof is forwarded with the phone, and success resets the privacy
 * flag and starts the countdown timer.
 */
fun requestSmsCaptcha(
    viewModel: LoginViewModel,
    captchaController: CaptchaController?,
    loginStateHolder: State<*>,
    timerCount: State<*>,
) {
    // The holders must contain a LoginState and an Int, or these casts throw. The phone sent below
    // comes from this snapshot, read at call time.
    val loginState = loginStateHolder.value as LoginState
    val countdown = timerCount.value as Int
    if (!viewModel.isPhoneValid()) {
        showLoginHint("请输入正确手机号")
        return
    }
    if (!loginState.accepted) {
        showLoginHint("请同意服务协议")
        return
    }
    if (countdown > 0) {
        viewModel.flagLoginFailure()
        return
    }
    if (captchaController == null) {
        showLoginHint("当前页面无法启动图形验证，请稍后重试")
        return
    }
    // Both the captcha's failure and the SMS request's failure are reported through showLoginHint.
    captchaController.verify(
        { proof ->
            viewModel.requestSmsCaptcha(
                loginState.phone,
                proof,
                {
                    viewModel.setPrivacyAccepted(false)
                    viewModel.startTimer()
                },
                ::showLoginHint,
            )
        },
        ::showLoginHint,
    )
}

fun showSmsError(message: String) = showLoginHint(message)

fun showTipFn(message: String) = showLoginHint(message)

/**
 * lateinit lets the button callbacks refer to the dialog object while it is still being built, so
 * both buttons dismiss the same dialog.
 */
private fun showLoginErrorDialog(msg: String) {
    lateinit var dialogOps: UiEvent.DialogOps
    dialogOps = UiEvent.DialogOps(
        "登录异常",
        msg,
        "",
        true,
        "确认",
        "我在想想",
        false,
        { dismissDialog(dialogOps) },
        { dismissDialog(dialogOps) },
    )
    showDialog(dialogOps)
}

/**
 * A null message becomes empty toast text, shown for 1000.
 */
private fun showLoginHint(msg: String?) {
    showToast(ToastOps(msg ?: "", 1000L))
}

/**
 * Lays out the title, the subtitle and either the phone step or the code step. Sizes come from the
 * flags passed in, and smallScreen wins over compact when both are set.
 */
@Composable
fun LoginMain(
    loginState: LoginState,
    viewModel: LoginViewModel,
    countdown: Int,
    compact: Boolean = false,
    smallScreen: Boolean = false,
    narrow: Boolean = false,
    maxWidth: Dp = Dp.Unspecified,
    requestSmsCaptcha: () -> Unit,
    loginFun: () -> Unit,
) {
    // Worked values: a phone gets 32dp side padding and a 32dp gap on both steps. A landscape
    // tablet gets 36dp padding, a 12dp gap on the phone step and 6dp on the code step. A portrait
    // tablet gets 60dp padding, 60dp and 10dp.
    val horizontalPadding = if (smallScreen) 32.dp else if (compact) 36.dp else 60.dp
    val titleSize = if (compact) 20.sp else 23.sp
    val subTitleSize = (if (compact) 13 else 14).sp
    val phoneStepSpace = if (smallScreen) 32.dp else if (compact) 12.dp else 60.dp
    val captchaStepSpace = if (smallScreen) 32.dp else if (compact) 6.dp else 10.dp
    Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
        // narrow shrinks the column to 70% of the width before the optional max-width cap and the
        // padding are applied.
        Column(
            modifier = Modifier
                .fillMaxWidth(if (narrow) 0.7f else 1f)
                .then(if (maxWidth != Dp.Unspecified) Modifier.widthIn(max = maxWidth) else Modifier)
                .padding(horizontal = horizontalPadding),
        ) {
            Text(
                stringResource(if (!loginState.phoneStep) R.string.login_captcha_title else R.string.login_title),
                fontSize = titleSize,
                fontWeight = FontWeight.Black,
                lineHeight = titleSize,
            )
            // On the code step, the subtitle's second line shows the area code and the number the
            // code was sent to.
            val subTitle = if (!loginState.phoneStep) {
                stringResource(R.string.send_code) + "\n" + stringResource(R.string.area_code) + " " + loginState.phone
            } else {
                stringResource(R.string.login_sub_title)
            }
            Text(
                subTitle,
                color = colorResource(R.color.gray_99),
                fontSize = subTitleSize,
                lineHeight = 20.sp,
            )
            Spacer(Modifier.height(if (loginState.phoneStep) phoneStepSpace else captchaStepSpace))
            Column(Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
                // The same requestSmsCaptcha callback serves both steps: first to request a code,
                // then to request a new one.
                if (loginState.phoneStep) {
                    PhotoCaptchaBtn(
                        loginState.phone,
                        compact,
                        { viewModel.setPhone(it) },
                        { requestSmsCaptcha() },
                    )
                } else {
                    CaptchaLoginBtn(
                        loginState.captcha,
                        compact,
                        { viewModel.setCaptcha(it) },
                        { requestSmsCaptcha() },
                        countdown,
                        { loginFun() },
                    )
                }
            }
        }
    }
}

/**
 * Draws a pill-shaped phone field: the area code, a thin divider, then the input. The outer box is
 * 16dp taller than the field, which leaves space below it, for example 84dp around 68dp when
 * compact.
 */
@Composable
fun PhoneBox(
    phone: String,
    compact: Boolean = false,
    onPhoneChange: (String) -> Unit,
    onNext: () -> Unit,
) {
    val boxHeight = (if (compact) 84 else 72).dp
    val fieldHeight = (if (compact) 68 else 56).dp
    val shape = CircleShape
    val horizontalPadding = (if (compact) 28 else 16).dp
    val fontSize = (if (compact) 15 else 17).sp
    val dividerSpace = (if (compact) 18 else 16).dp
    val dividerHeight = (if (compact) 24 else 30).dp
    Box(Modifier.height(boxHeight)) {
        // This tinted pill sits behind the Row, which draws the content at the same height and top
        // alignment.
        Box(
            Modifier
                .fillMaxWidth()
                .height(fieldHeight)
                .clip(shape)
                .background(Color(0xFF999999).copy(alpha = 0.1f))
                .align(Alignment.TopCenter),
        )
        Row(
            modifier = Modifier
                .align(Alignment.TopCenter)
                .height(fieldHeight)
                .padding(horizontal = horizontalPadding),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                stringResource(R.string.area_code),
                style = MaterialTheme.typography.bodyMedium.copy(fontSize = fontSize),
            )
            Spacer(Modifier.width(dividerSpace))
            Spacer(
                Modifier
                    .width(2.dp)
                    .height(dividerHeight)
                    .background(colorResource(R.color.gray_99)),
            )
            Spacer(Modifier.width(dividerSpace))
            // The IME Next action calls onNext. PhotoCaptchaBtn wires onNext to the same handler
            // as its button, so pressing Next also requests a code.
            BasicTextField(
                value = phone,
                onValueChange = onPhoneChange,
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight(),
                textStyle = MaterialTheme.typography.bodyMedium.copy(fontSize = fontSize),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone, imeAction = ImeAction.Next),
                keyboardActions = KeyboardActions(onNext = { onNext() }),
                singleLine = true,
                decorationBox = { innerTextField ->
                    Box(contentAlignment = Alignment.CenterStart) {
                        // The hint is drawn only while the field is empty, under the inner text
                        // field in the same box.
                        if (phone.isEmpty()) {
                            Text(
                                stringResource(R.string.input_phone),
                                color = colorResource(R.color.gray_99),
                                fontSize = fontSize,
                            )
                        }
                        innerTextField()
                    }
                },
            )
        }
    }
}

/**
 * Shows the phone field and the get-code button. The button is dimmed while the phone is empty,
 * and its tap still logs and calls getCaptcha.
 */
@Composable
fun PhotoCaptchaBtn(
    phone: String,
    compact: Boolean = false,
    onPhoneChange: (String) -> Unit,
    getCaptcha: () -> Unit,
) {
    Column(Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
        PhoneBox(phone, compact, onPhoneChange, getCaptcha)
        LoginBtn(phone.isNotEmpty(), stringResource(R.string.get_captcha_first), compact) {
            Logger.info(LogTag.Login, "点击按获取验证码按钮")
            getCaptcha()
        }
    }
}

/**
 * Shows the code field and a side button for a new code. The button shows the countdown and reacts
 * to taps only when countdown is 0.
 */
@Composable
fun CaptchaBox(
    captcha: String,
    compact: Boolean = false,
    onCaptchaChange: (String) -> Unit,
    getNewCaptcha: () -> Unit,
    countdown: Int,
    firstRequest: Boolean = false,
    onDone: () -> Unit,
) {
    val boxHeight = (if (compact) 84 else 72).dp
    val fieldHeight = (if (compact) 68 else 56).dp
    val keyboardController = LocalSoftwareKeyboardController.current
    Box(Modifier.height(boxHeight)) {
        Box(
            Modifier
                .fillMaxWidth()
                .height(fieldHeight)
                .clip(CircleShape)
                .background(Color(0xFF999999).copy(alpha = 0.1f))
                .align(Alignment.TopCenter),
        )
        Row(
            modifier = Modifier
                .fillMaxWidth(0.88f)
                .align(Alignment.TopCenter)
                .height(fieldHeight)
                .padding(start = 16.dp, top = 8.dp, end = 10.dp, bottom = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Pressing Done hides the keyboard before calling onDone, so the login runs with the
            // keyboard closed.
            BasicTextField(
                value = captcha,
                onValueChange = onCaptchaChange,
                modifier = Modifier
                    .fillMaxHeight()
                    .weight(1f),
                textStyle = MaterialTheme.typography.bodyMedium.copy(fontSize = 17.sp),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone, imeAction = ImeAction.Done),
                keyboardActions = KeyboardActions(onDone = {
                    keyboardController?.hide()
                    onDone()
                }),
                singleLine = true,
                decorationBox = { innerTextField ->
                    Box(contentAlignment = Alignment.CenterStart) {
                        if (captcha.isEmpty()) {
                            Text(
                                stringResource(R.string.input_capture),
                                color = colorResource(R.color.gray_99),
                                fontSize = 16.sp,
                            )
                        }
                        innerTextField()
                    }
                },
            )
            // At countdown 0 the button uses primary colors, and its label depends on
            // firstRequest. At any other value it uses surface colors, shows count_down formatted
            // with the number (for example "30") and ignores taps.
            Box(
                modifier = Modifier
                    .widthIn(max = 80.dp)
                    .fillMaxHeight()
                    .clip(RoundedCornerShape(4.dp))
                    .background(
                        if (countdown == 0) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.surface
                    )
                    .clickableNoRipple {
                        if (countdown == 0) {
                            getNewCaptcha()
                        }
                    },
                contentAlignment = Alignment.Center,
            ) {
                val label = if (countdown == 0) {
                    stringResource(if (firstRequest) R.string.get_captcha_first else R.string.get_captcha)
                } else {
                    stringResource(R.string.count_down, countdown.toString())
                }
                Text(
                    label,
                    Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
                    color = if (countdown == 0) MaterialTheme.colorScheme.onPrimary else MaterialTheme.colorScheme.onSurface,
                    fontSize = 12.sp,
                    lineHeight = 12.sp,
                )
            }
        }
    }
}

/**
 * Shows the code field, a 10dp or 20dp gap and the login button. The IME Done action and the
 * button both call the same login callback.
 */
@Composable
fun CaptchaLoginBtn(
    captcha: String,
    compact: Boolean = false,
    onCaptchaChange: (String) -> Unit,
    getNewCaptcha: () -> Unit,
    countdown: Int,
    login: () -> Unit,
) {
    Column(Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
        CaptchaBox(captcha, compact, onCaptchaChange, getNewCaptcha, countdown, onDone = { login() })
        Spacer(Modifier.size(if (compact) 10.dp else 20.dp))
        LoginBtn(captcha.isNotEmpty(), stringResource(R.string.login), compact) {
            login()
        }
    }
}

@Composable
fun ShowToast(content: String, context: Context) {
    // Shows a toast once each time this enters composition. Callers gate it on a state flag that
    // clears after 2 s.
    LaunchedEffect(content) {
        // Because the effect is keyed on content, a different message shown while the caller's
        // flag stays true shows a second toast.
        Toast.makeText(context, content, Toast.LENGTH_SHORT).show()
    }
}

/**
 * Shows the terms checkbox and the two link texts. FlowRow wraps the four texts onto more lines
 * when the width is too small.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun PolicyAndPolitics(
    navHostController: AppRouteActions,
    accepted: Boolean = true,
    narrow: Boolean = false,
    smallScreen: Boolean = false,
    toggleAccept: (Boolean) -> Unit,
) {
    val fontSize = 14.sp
    // The side padding matches LoginMain's values for phones (32dp) and non-phones (60dp), so the
    // checkbox lines up with the form.
    val horizontalPadding = (if (smallScreen) 32 else 60).dp
    Row(
        modifier = Modifier
            .fillMaxWidth(if (narrow) 0.7f else 1f)
            .padding(horizontal = horizontalPadding),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        CircleCheckBox(
            Modifier.size(20.dp),
            MaterialTheme.colorScheme.onPrimary,
            checked = accepted,
            onCheckedChange = { toggleAccept(it) },
        )
        Spacer(Modifier.width(12.dp))
        FlowRow(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.Center) {
            Text(
                stringResource(R.string.read_agree),
                Modifier.align(Alignment.CenterVertically),
                color = MaterialTheme.typography.labelMedium.color,
                fontSize = fontSize,
            )
            Text(
                stringResource(R.string.user_agreement),
                Modifier
                    .align(Alignment.CenterVertically)
                    .clickableNoRipple {
                        // Opens the user agreement web page, the same route as the privacy
                        // dialog's first link.
                        AppRouteActions(navHostController).navigateToWeb(
                            "用户协议",
                            MediaHttp.baseWebUrl + "#/user_agreement",
                        )
                    },
                color = colorResource(R.color.login_red_agreement),
                fontSize = fontSize,
            )
            Text(
                stringResource(R.string.and),
                Modifier.align(Alignment.CenterVertically),
                color = MaterialTheme.typography.labelMedium.color,
                fontSize = fontSize,
            )
            Text(
                stringResource(R.string.privacy_policy),
                Modifier
                    .align(Alignment.CenterVertically)
                    .clickableNoRipple {
                        // Opens the privacy policy web page, the same route as the privacy
                        // dialog's second link.
                        AppRouteActions(navHostController).navigateToWeb(
                            "隐私政策",
                            MediaHttp.baseWebUrl + "#/provicy",
                        )
                    },
                color = colorResource(R.color.login_red_agreement),
                fontSize = fontSize,
            )
        }
    }
}

/**
 * Draws an optional back arrow below the status bar. The row keeps its top padding even when the
 * arrow is hidden.
 */
@Composable
fun LoginTopBar(
    onBack: () -> Unit = {},
    showBack: Boolean = false,
    compact: Boolean = false,
) {
    // The top padding is the status bar height plus this offset: 30dp normally, 0dp when compact.
    val topOffset = (if (compact) 0 else 30).dp
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 30.dp, top = StatusBarHeight.getStatusBarHeight().dp + topOffset, end = 30.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (showBack) {
            SvgIcon(
                "svg/arrow-left.svg",
                "",
                Modifier
                    .width(10.dp)
                    .height(18.dp)
                    .clickableNoRipple { onBack() },
            )
        }
    }
}

/**
 * Draws a full-width pill button. enabled only adds a 30% overlay; taps reach tapFn whatever
 * enabled is, so callers do their own validation, as requestSmsCaptcha does for the phone.
 */
@Composable
fun LoginBtn(
    enabled: Boolean = false,
    text: String,
    compact: Boolean = false,
    tapFn: () -> Unit,
) {
    val height = (if (compact) 58 else 56).dp
    // Half the height gives the overlay the same pill outline as CircleShape: 29dp when compact,
    // 28dp otherwise.
    val cornerRadius = height / 2
    Box(Modifier.clickableNoRipple { tapFn() }) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(height)
                .clip(CircleShape)
                .background(MaterialTheme.colorScheme.primary),
            contentAlignment = Alignment.Center,
        ) {
            Text(text, color = MaterialTheme.colorScheme.onPrimary, fontSize = 17.sp)
        }
        // The overlay is drawn after the button inside the same Box, so it covers the button
        // exactly.
        if (!enabled) {
            Box(
                Modifier
                    .fillMaxWidth()
                    .height(height)
                    .clip(RoundedCornerShape(cornerRadius))
                    .background(Color.Unspecified.copy(alpha = 0.3f)),
            )
        }
    }
}

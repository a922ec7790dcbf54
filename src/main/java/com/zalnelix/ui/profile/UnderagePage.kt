/*
 * Compose screens for switching an under-age mode on and off, setting and confirming a four-digit
 * password, and unlocking a daily time lock. UnderagePage reads UnderageViewModel's state and
 * shows one sub-screen chosen by policyState.pageStep. The sub-screens only report input through
 * callbacks, and the page answers by calling view-model methods, most of which move pageStep on to
 * the next step. PwdSetting wraps PasswordInputBox, which reports input only once four digits are
 * in, while UnderageEnable and UnderageHint show the toggle button, the agreement checkbox and the
 * remaining-time ring. Errors from every step go through one pair of local state values that drive
 * a single ErrorToast.
 */
package com.zalnelix.ui.profile

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.ViewModelProvider
import com.zalnelix.router.AppRouteActions as NavHostController
import com.zalnelix.AppConfig
import com.zalnelix.R
import com.zalnelix.repository.http.MediaHttp
import com.zalnelix.repository.po.ToastOps as ToastModel
import com.zalnelix.repository.po.showToast
import com.zalnelix.repository.store.AppPrefs
import com.zalnelix.repository.store.ConfigStore
import com.zalnelix.router.AppRouteActions as NavigationActions
import com.zalnelix.ui.base.getApplicationInstance
import com.zalnelix.ui.common.ErrorToast
import com.zalnelix.ui.common.GradientCircularProgressBar as GradientProgress
import com.zalnelix.ui.common.CircleCheckBox as RoundCheckbox
import com.zalnelix.ui.common.SvgIcon
import com.zalnelix.ui.common.TimeLimitDialog
import com.zalnelix.ui.component.TitleBar
import com.zalnelix.viewModel.UnderageViewModel
import app.util.clickableWithoutRipple as clickableNoRipple
import app.util.scaledDp as scaled
import format.padNumber
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import logging.Logger as AppLog
import logging.LogTag
import app.state.UnderageStep as UnderageMode
import app.ui.theme.ExtendedTheme as AppTheme

/**
 * Collects a four-digit code in a near-invisible TextField and reports it through onValue. The
 * keyboard controller is passed along so the caller can hide the keyboard itself.
 */
@Composable
fun PasswordInputBox(
    enableKeeWindowFocus: Boolean, onValue: (String, SoftwareKeyboardController?) -> Unit
) {
    // Holds the digits typed so far. It is cleared after each complete code, so a wrong entry is
    // retyped from an empty row.
    var text by remember { mutableStateOf("") }

    val focusRequester = remember { FocusRequester() }

    val keyboardController = LocalSoftwareKeyboardController.current

    // Runs once each time this box enters composition. The short delay gives the field time to
    // attach before focus is requested, so the keyboard opens without a tap.
    LaunchedEffect(Unit) {
        delay(100)
        focusRequester.requestFocus()
        keyboardController?.show()
    }

    Box(modifier = Modifier.fillMaxWidth()) {
        // Tiny input field that receives the digits; the dots below show how many were typed
        TextField(
            value = text,
            onValueChange = {
                if (it.length <= 4) {
                    // Any change that would go past four characters, such as a longer paste, is
                    // dropped and the previous text is kept.
                    text = it
                    // On the fourth digit the code is handed out and the field is reset within the
                    // same change, so onValue sees each completed code once.
                    if (it.length == 4) {
                        onValue(it, keyboardController)
                        text = ""
                        // When the flag is false the keyboard stays up, and hiding it is left to
                        // the callback.
                        if (enableKeeWindowFocus) {
                            keyboardController?.hide()
                        }
                    }
                }
            },
            modifier = Modifier.align(Alignment.Center).size(10.dp)
                .background(Color.Transparent).focusRequester(focusRequester),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
            singleLine = true
        )
        // The Row is drawn after the tiny field inside the Box and has an opaque background, so it
        // sits on top and the typed digits never show.
        Row(
            modifier = Modifier.fillMaxWidth().align(Alignment.Center)
                .background(MaterialTheme.colorScheme.background).padding(20.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            for (index in 0 until 4) {
                // A dot is filled for each typed digit. With text "12", indexes 0 and 1 get the
                // text colour, while 2 and 3 stay transparent and show only their borders.
                val fill = if (index < text.length) {
                    MaterialTheme.typography.bodyMedium.color
                } else {
                    Color.Transparent
                }
                Box(
                    modifier = Modifier.size(40.scaled)
                        .background(fill, CircleShape)
                        .border(2.dp, MaterialTheme.typography.bodyMedium.color, CircleShape)
                )
                // Spacers go only between dots, so four dots get three gaps.
                if (index < 3) {
                    Spacer(modifier = Modifier.width(16.dp))
                }
            }
        }
    }
}


/**
 * Full-screen password step made of a title, a PasswordInputBox and one line of text below it.
 * onValue is passed straight through to the caller.
 */
@Composable
fun PwdSetting(
    enableKeeWindowFocus: Boolean, title: String, extra: AnnotatedString? = null,
    onValue: (String, SoftwareKeyboardController?) -> Unit
) {
    // imePadding lifts the column above the soft keyboard that PasswordInputBox opens.
    Column(
        modifier = Modifier.fillMaxSize().imePadding(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Spacer(modifier = Modifier.height(280.scaled))
        Text(
            text = title,
            style = MaterialTheme.typography.titleMedium.copy(
                fontSize = 24.sp,
                fontWeight = FontWeight.Bold,
                fontStyle = FontStyle.Normal
            )
        )
        Spacer(modifier = Modifier.height(150.scaled))
        PasswordInputBox(enableKeeWindowFocus) { pwd, keyboardController ->
            onValue(pwd, keyboardController)
        }
        Spacer(modifier = Modifier.height(40.scaled))
        // Without extra, a fixed line about setting a password first is shown. With extra, that
        // annotated text is shown instead, and clicks on it do nothing.
        if (extra == null) {
            Text(
                text = "启动未成年守护模式，需先设置密码",
                style = MaterialTheme.typography.bodyMedium.copy(color = AppTheme.colors.secondaryText)
            )
        } else {
            ClickableText(
                text = extra,
                modifier = Modifier.padding(horizontal = 30.dp),
                onClick = {}
            )
        }
    }
}

/**
 * Toggle screen with the hint block at the top and, at the bottom, the open/close button and the
 * agreement checkbox. Both controls only call back to the caller and hold no state of their own.
 */
@Composable
fun UnderageEnable(
    enableStatus: Boolean,
    agree: Boolean,
    timeLimit: Int,
    prog: Float = 0f,
    remain: Int = 0,
    navHostController: NavHostController,
    onClick: () -> Unit,
    onAccepted: (Boolean) -> Unit
) {
    val userAgentStr = "userAgent"
    val tail = "《未成年协议》"
    // Builds the agreement sentence from seven plain characters followed by the seven-character
    // title, which gets its own colour and a string annotation.
    val annotatedStr = buildAnnotatedString {
        withStyle(SpanStyle(color = AppTheme.colors.secondaryText)) {
            append("我已阅读并同意")
        }
        pushStringAnnotation(userAgentStr, "okhttp/4.12.0")
        withStyle(SpanStyle(color = Color(0xFFFF5733), fontWeight = FontWeight.Medium)) {
            append(tail)
        }
        pop()
    }
    Box(modifier = Modifier.fillMaxSize().imePadding()) {
        // The empty clickableNoRipple handler makes the upper block take taps without any visual
        // feedback.
        Column(
            modifier = Modifier.padding(start = 30.scaled, top = 80.dp, end = 30.scaled)
                .align(Alignment.TopCenter)
                .clickableNoRipple(onClick = {}),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Spacer(modifier = Modifier.height(152.scaled))
            UnderageHint(enableStatus, timeLimit, prog, remain)
        }
        Column(
            modifier = Modifier.padding(bottom = 85.scaled).align(Alignment.BottomCenter),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            TextButton(
                onClick = { onClick() },
                modifier = Modifier.fillMaxWidth(0.8f).clip(CircleShape)
                    .background(MaterialTheme.colorScheme.primary).height(88.scaled)
            ) {
                // The label follows enableStatus: the close string when the mode is on, the open
                // string when it is off.
                Text(
                    text = stringResource(
                        if (enableStatus) R.string.setting_underage_close else R.string.setting_underage_open
                    ),
                    modifier = Modifier,
                    style = MaterialTheme.typography.bodyLarge.copy(color = MaterialTheme.colorScheme.onPrimary)
                )
            }
            Spacer(modifier = Modifier.height(20.scaled))
            Row {
                // The checkbox shows the agree value passed in and leaves storing any new value to
                // onAccepted.
                RoundCheckbox(
                    modifier = Modifier.size(34.scaled),
                    borderColor = Color(0xFF999999),
                    checked = agree,
                    onCheckedChange = { onAccepted(it) }
                )
                Spacer(modifier = Modifier.width(5.dp))
                // The link is chosen by character offset, not by the annotation. The prefix covers
                // offsets 0 to 6 and the title covers 7 to 13, so only taps on the title open the
                // agreement page under MediaHttp.baseWebUrl.
                ClickableText(
                    text = annotatedStr,
                    modifier = Modifier,
                    style = MaterialTheme.typography.bodyMedium.copy(
                        color = AppTheme.colors.hintColor,
                        fontWeight = FontWeight.Bold
                    ),
                    onClick = { offset ->
                        // Offsets covering the agreement title
                        when (offset) {
                            in 7..13 -> NavigationActions(navHostController).navigateToWeb(
                                "未成年协议",
                                MediaHttp.baseWebUrl + "#/nonage_mode"
                            )
                        }
                    }
                )
            }
        }
        if (remain < 0)
            Text(text = "")
    }
}

/**
 * Shows an icon when the mode is off, or a progress ring with the remaining hours and minutes when
 * it is on. Three rules follow, each marked with a coloured dot.
 */
@Composable
fun UnderageHint(
    enableStatus: Boolean,
    timeLimit: Int,
    prog: Float,
    remain: Int
) {
    // duration = minutes
    val duration = timeLimit / 1000 / 60
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        if (!enableStatus) {
            SvgIcon(
                "svg/ic_nonage.svg",
                "",
                Modifier.width(175.scaled).height(200.scaled),
                AppTheme.colors.iconTint
            )
        } else {
            // The ring's fill comes only from prog and the centre text only from duration, so the
            // two are not linked here.
            Box(modifier = Modifier.size(200.scaled)) {
                GradientProgress(
                    modifier = Modifier.size(200.scaled).align(Alignment.Center),
                    progress = prog,
                    strokeWidth = 15.dp,
                    Color(0xFFDBFFEA),
                    listOf(
                        Color(0xFF01BD56),
                        Color(0xFF6BC571),
                        Color(0xFFD3F7E3),
                        Color(0xFF6BC571),
                        Color(0xFF01BD56)
                    )
                )
                Column(
                    modifier = Modifier.align(Alignment.Center),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(
                        text = "还剩余",
                        style = MaterialTheme.typography.bodyMedium.copy(fontWeight = FontWeight.Bold)
                    )
                    Spacer(
                        modifier = Modifier.height(8.dp)
                    )
                    // Minutes are split into hours and minutes for padNumber. A timeLimit of
                    // 5,400,000 ms gives duration 90, which is passed on as 1 and 30.
                    Text(
                        text = padNumber(duration / 60, 0) + " :" + padNumber(duration % 60, 0),
                        style = MaterialTheme.typography.bodyMedium.copy(
                            color = Color(0xFF01BD56),
                            fontWeight = FontWeight.Bold
                        )
                    )
                }
            }
        }
        Spacer(modifier = Modifier.height(100.scaled))
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // An empty Text that is sized, clipped and filled serves as the coloured bullet. The
            // same pattern repeats for the other two rules.
            Text(
                text = "",
                modifier = Modifier.size(15.scaled).clip(CircleShape).background(Color(0xFF01BD56))
            )
            Spacer(modifier = Modifier.size(10.dp))
            Text(
                text = "启用未成年模式前，需先设定一个独立的密码。",
                modifier = Modifier,
                style = MaterialTheme.typography.bodyMedium.copy(lineHeight = 25.sp)
            )
        }
        Spacer(modifier = Modifier.height(40.scaled))
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = "",
                modifier = Modifier.clip(CircleShape).size(15.scaled).background(Color(0xFFFF6033))
            )
            Spacer(modifier = Modifier.size(10.dp))
            Text(
                text = "在未成年模式内，搜索、发作品、私聊等功能将被关闭。",
                modifier = Modifier,
                style = MaterialTheme.typography.bodyMedium.copy(lineHeight = 25.sp)
            )
        }
        Spacer(modifier = Modifier.height(40.scaled))
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = "",
                modifier = Modifier.clip(CircleShape).size(15.scaled).background(Color(0xFFA17CE2))
            )
            Spacer(modifier = Modifier.size(10.dp))
            Text(
                text = "启动未成年模式之后，系统将自动启动时间限制功能，规定每天累计使用时间上限为设置的" +
                        "时间，使用时间超过上限后需验证密码后继续使用。",
                modifier = Modifier,
                style = MaterialTheme.typography.bodyMedium.copy(lineHeight = 25.sp)
            )
        }
        if (remain < 0)
            Text(text = "")
    }
}

/**
 * Entry screen that turns policyState.pageStep into a sub-screen and connects each sub-screen's
 * callbacks to UnderageViewModel.
 */
@Composable
fun UnderagePage(
    navHostController: NavHostController, viewModelProvider: ViewModelProvider
) {
    // The view model comes from the provider passed in, so recompositions get the same instance
    // and its state survives them.
    val viewModel = viewModelProvider[UnderageViewModel::class]
    val policyState by viewModel.state.collectAsState()

    // userAgreementChecked and errorMessage form the shared error channel. Every failing branch
    // sets both, which shows ErrorToast, and dismissing the toast resets both.
    var userAgreementChecked by remember { mutableStateOf(false) }
    var errorMessage by remember { mutableStateOf("") }
    val scope = rememberCoroutineScope()
    // Becomes true only after a successful time-lock unlock and drives the unlock screen's
    // keyboard-hiding flag.
    var pwdIsOk by remember { mutableStateOf(false) }
    val application = getApplicationInstance()

    // This is rebuilt on each recomposition, so it always shows the current policyState.timePicker
    // in minutes.
    val timeLockHint = buildAnnotatedString {
        withStyle(SpanStyle(color = MaterialTheme.typography.bodyMedium.color)) {
            append("你已使用")
        }
        withStyle(SpanStyle(color = Color(0xFFFF6033))) {
            append("${policyState.timePicker}分钟")
        }
        withStyle(SpanStyle(color = MaterialTheme.typography.bodyMedium.color)) {
            append("。根据未成年人模式规则，无法继续使用，或由监护人输入密码后可继续使用")
        }
        withStyle(SpanStyle(color = MaterialTheme.typography.bodyMedium.color)) {
            append("。请合理安排使用时间")
        }
    }

    // Swallow the system back action on this page
    BackHandler {}

    // Runs once when the page enters composition. It refreshes the mode status and remaining time,
    // then passes the agreement choice saved in AppPrefs to setOpen.
    LaunchedEffect(Unit) {
        viewModel.checkUnderage()
        viewModel.loadRemainingTime(application)
        viewModel.setOpen(AppPrefs.underageAgreed)
    }

    // The title bar's pwdIsOk flag is true only while the unlock step is shown, and its back
    // action calls canNavigateBack.
    Scaffold(
        topBar = {
            TitleBar(
                modifier = Modifier,
                title = "",
                onClick = { NavigationActions(navHostController).canNavigateBack() },
                isTransparent = true,
                pwdIsOk = policyState.pageStep == UnderageMode.PWD_UNLOCK
            )
        }
    ) { paddingValues ->
        when (policyState.pageStep) {
            // The on/off state is read from ConfigStore entry 105 and cast to Boolean. timePicker
            // minutes are turned into milliseconds for UnderageHint, so 60 becomes 3,600,000.
            UnderageMode.UNDERAGE_ENABLE -> {
                val nowStatus = (ConfigStore.get(105).value as Boolean)
                UnderageEnable(
                    enableStatus = nowStatus,
                    agree = policyState.accepted,
                    timeLimit = policyState.timePicker * 60000,
                    remain = policyState.totalTime,
                    navHostController = navHostController,
                    onClick = {
                        if (policyState.accepted) {
                            // With the agreement accepted, an existing password leads to PWD_INPUT
                            // and a missing one to PWD_SETTING. Without it, only the error toast
                            // appears.
                            viewModel.setStep(
                                if (policyState.hasPwd) UnderageMode.PWD_INPUT else UnderageMode.PWD_SETTING
                            )
                        } else {
                            userAgreementChecked = true
                            errorMessage = "请同意未成年协议"
                        }
                    },
                    onAccepted = {
                        AppPrefs.underageAgreed = it
                        viewModel.setOpen(it)
                    }
                )
            }

            // First entry of a new password: it goes to setPassword and the flow moves on to
            // confirmation. The step change composes a new PasswordInputBox, which opens the
            // keyboard again.
            UnderageMode.PWD_SETTING -> {
                PwdSetting(
                    enableKeeWindowFocus = true,
                    title = "设置密码",
                    onValue = { pwd, _ ->
                        viewModel.setPassword(pwd)
                        viewModel.setStep(UnderageMode.PWD_VERIFY)
                    }
                )
            }

            // Compares the new entry with policyState.tmpPwd. A match hides the keyboard and calls
            // setConfirmed(true), which makes TimeLimitDialog below appear. A mismatch shows the
            // error toast, and the dots are already cleared for another try.
            UnderageMode.PWD_VERIFY -> {
                PwdSetting(
                    enableKeeWindowFocus = false,
                    title = "确认密码",
                    onValue = { pwd, keyboardController ->
                        if (pwd == policyState.tmpPwd) {
                            keyboardController?.hide()
                            viewModel.setStep(UnderageMode.PWD_VERIFY)
                            viewModel.setConfirmed(true)
                        } else {
                            userAgreementChecked = true
                            errorMessage = "密码不一致，请重新输入"
                        }
                    }
                )
            }

            // Logs the fraction of the limit already used. With timePicker 60 and usedTime
            // 1,800,000 ms, it prints 0.5.
            UnderageMode.UNDERAGE_TIME -> {
                AppLog.debug(
                    LogTag.Profile,
                    "使用时间 ,prog0:" + policyState.usedTime / (policyState.timePicker.toFloat() * 60 * 1000)
                )
                val nowStatus = (ConfigStore.get(105).value as Boolean)
                // Here timeLimit is the time left. A 60-minute limit minus 1,800,000 ms used
                // leaves 1,800,000 ms, which UnderageHint shows as 0 hours and 30 minutes, while
                // the ring stays fixed at 0.99.
                UnderageEnable(
                    enableStatus = nowStatus,
                    agree = policyState.accepted,
                    timeLimit = policyState.timePicker * 60000 - policyState.usedTime,
                    prog = 0.99f,
                    remain = policyState.totalTime,
                    navHostController = navHostController,
                    onClick = {
                        if (policyState.accepted) {
                            // From this screen the button always asks for the password, whatever
                            // hasPwd holds.
                            viewModel.setStep(UnderageMode.PWD_INPUT)
                        } else {
                            userAgreementChecked = true
                            errorMessage = "请同意未成年协议"
                        }
                    },
                    onAccepted = {
                        AppPrefs.underageAgreed = it
                        viewModel.setOpen(it)
                    }
                )
            }

            // The password entered here toggles the mode, because openUnderage is asked for the
            // opposite of the current ConfigStore entry 105 flag.
            UnderageMode.PWD_INPUT -> {
                PwdSetting(
                    enableKeeWindowFocus = false,
                    title = "输入密码",
                    onValue = { pwd, keyboardController ->
                        viewModel.openUnderage(!(ConfigStore.get(105).value as Boolean), pwd) { success ->
                            if (success) {
                                keyboardController?.hide()
                                viewModel.setStep(UnderageMode.UNDERAGE_ENABLE)
                                showToast(ToastModel("操作成功", 1000L))
                                // Going back waits the toast's 1000 ms so the message is seen
                                // first. scope belongs to this composition, so leaving the page
                                // earlier cancels the delayed navigation.
                                scope.launch {
                                    // Leave the page once the toast has been shown
                                    delay(1000)
                                    NavigationActions(navHostController).canNavigateBack()
                                }
                            } else {
                                userAgreementChecked = true
                                errorMessage = "密码验证失败"
                            }
                        }
                    }
                )
            }

            // Time-lock unlock screen that shows the hint built above under the dots. Because
            // enableKeeWindowFocus follows pwdIsOk, the keyboard is hidden after a submission only
            // once a correct password has set pwdIsOk.
            UnderageMode.PWD_UNLOCK -> {
                PwdSetting(
                    enableKeeWindowFocus = pwdIsOk,
                    title = "输入时间锁密码",
                    extra = timeLockHint,
                    onValue = { pwd, _ ->
                        viewModel.verifyPwd(pwd) { success ->
                            if (success) {
                                // On success, the AppConfig unlock flag is set before navigating
                                // back, and the step returns to UNDERAGE_TIME.
                                pwdIsOk = true
                                AppConfig.isUnderageModelUnlock.set(true)
                                NavigationActions(navHostController).canNavigateBack()
                                viewModel.setStep(UnderageMode.UNDERAGE_TIME)
                            } else {
                                userAgreementChecked = true
                                pwdIsOk = false
                                errorMessage = "密码验证失败，请重试"
                            }
                        }
                    }
                )
            }
        }
        if (policyState.totalTime < 0)
            Text(text = "")

        // One toast serves every error branch on the page, and its dismiss callback clears the
        // shared flag and message.
        ErrorToast(
            showMsg = userAgreementChecked,
            errorMsg = errorMessage,
        ) {
            userAgreementChecked = false
            errorMessage = ""
        }

        // Shown while policyState.confirmed is true, which happens after a matching confirmation.
        // Dismissing it only clears that flag.
        TimeLimitDialog(
            showText = policyState.confirmed,
            onDismiss = {
                viewModel.setConfirmed(false)
            },
            onEnterWindow = { minutes ->
                viewModel.updateUnderageTime(minutes) {
                    // The mode is opened with the confirmed tmpPwd only after the chosen minutes
                    // have been saved. Success moves to UNDERAGE_TIME and closes the dialog, while
                    // failure goes through the shared error toast.
                    viewModel.openUnderage(true, policyState.tmpPwd) { success ->
                        if (success) {
                            viewModel.setStep(UnderageMode.UNDERAGE_TIME)
                            viewModel.setConfirmed(false)
                            scope.launch {
                                showToast(ToastModel("操作成功", 1000L))
                            }
                        } else {
                            userAgreementChecked = true
                            errorMessage = "开启失败，密码错误"
                        }
                    }
                }
            }
        )
    }
}

/*
 * Draws the account security screen: a top bar, the stored user's avatar, phone and number, one
 * row per binding item, and a spinner shown while the shared CircularToggle flag is set.
 * AccountSecurePage owns four remembered states and passes them into the content and the dialog
 * callbacks. Tapping a bound row records its index in selectIndex and raises the confirm dialog.
 * Confirming sends that index to a captcha dialog for WeChat or Alipay, and the captcha callback
 * posts the unbind request and clears the stored open id on success. Tapping an unbound row skips
 * the dialogs and starts the SDK authorization flow instead.
 */
package com.zalnelix.ui.profile

import app.profile.AccountBindingState
import android.app.Activity
import android.content.Context
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.ViewModelProvider
import com.zalnelix.R
import com.zalnelix.appScope
import com.zalnelix.repository.http.EmptyStringMapper
import com.zalnelix.repository.http.MediaHttp
import com.zalnelix.repository.po.ToastOps
import com.zalnelix.repository.po.sendGroupMessage
import com.zalnelix.repository.store.UserStore
import com.zalnelix.repository.wxOpen.WeChatSdkManager
import com.zalnelix.repository.zfbOpen.AlipayAuthManager
import com.zalnelix.router.AppRouteActions
import com.zalnelix.ui.common.CircularToggle.INSTANCE as CircularToggle
import com.zalnelix.ui.component.CaptchaDialog as captchaDialog
import com.zalnelix.ui.component.commonTopBar
import com.zalnelix.ui.component.ShowUnbindTipsDialog as showUnbindTipsDialog
import com.zalnelix.utils.JsonUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import login.UnbindAlyDecoder
import login.UnbindAlyEncoder
import login.UnbindWeChatDecoder
import login.UnbindWeChatEncoder
import model.UnBindAlyDto
import realname.UserRealDecoder
import app.dto.request.UnBindWeChatDto
import app.ui.theme.ExtendedTheme

/* 账号安全页面 */
@Composable
fun AccountSecurePage(viewModelProvider: ViewModelProvider, navHostController: AppRouteActions) {
    // 获取上下文
    val context = LocalContext.current
    // 是否显示确定取消绑定的dialog
    val showConfirmDialog = remember { mutableStateOf(false) }
    // 状态管理选中的索引
    val selectIndex = remember { mutableStateOf(0) }
    // 是否显示取消绑定微信的dialog
    val showCancelBindWechatDialog = remember { mutableStateOf(false) }
    // 是否显示取消绑定支付宝的dialog
    val showCancelBindZfbDialog = remember { mutableStateOf(false) }
    // 内容区域
    val content: @Composable (PaddingValues) -> Unit = {
        renderPageContent(
            navHostController, context, selectIndex, showConfirmDialog, it
        )
    }
    // 整个页面的骨架屏
    Scaffold(
        topBar = {
            renderSecureItem(navHostController)
        },
        content = content
    )

    // 是否显示确定取消绑定的弹窗
    if (getShowConfirmDialog(showConfirmDialog)) {
        // The confirm callback lets handleConfirmAction read the index stored by the earlier tap.
        // Dismissing only lowers the flag and leaves selectIndex as it is, because the next tap on
        // a bound row overwrites it.
        showUnbindTipsDialog(
            { handleConfirmAction(selectIndex,
                showConfirmDialog,
                showCancelBindWechatDialog,
                showCancelBindZfbDialog
            )
            },
            { dismissConfirmDialog(showConfirmDialog) }
        )
    }
    // Each captcha dialog has its own flag, so only the one raised by handleConfirmAction appears.
    // The captcha entered there goes straight into the matching unbind request.
    if (getShowCancelBindWechatDialog(showCancelBindWechatDialog)) {
        // 显示取消绑定微信的弹窗
        captchaDialog(
            viewModelProvider,
            { captcha -> unbindWechatWithCaptcha(showCancelBindWechatDialog, captcha) },
            { closeCancelBindWechatDialog(showCancelBindWechatDialog) }
        )
    }
    // 是否显示取消绑定支付宝的弹窗
    if (getShowCancelBindZfbDialog(showCancelBindZfbDialog)) {
        // This mirrors the WeChat dialog. Cancelling only lowers the Alipay flag and sends no
        // request.
        captchaDialog(
            viewModelProvider,
            { captcha -> unbindAlipayWithCaptcha(showCancelBindZfbDialog, captcha) },
            { closeCancelBindZfbDialog(showCancelBindZfbDialog) }
        )
    }
}

@Composable
fun renderSecureItem(navHostController: AppRouteActions) {
    // Back goes through navigateToSecureSettings, which wraps the given actions in a new
    // AppRouteActions and calls canNavigateBack on it.
    commonTopBar(
        modifier = Modifier,
        // 设置的标题
        title = stringResource(R.string.setting_account_secure),
        onBack = { navigateToSecureSettings(navHostController) },
        isBg = true,
        isBack = true
    )
}

@Composable
fun renderPageContent(
    navHostController: AppRouteActions,
    context: Context,
    selectIndex: MutableState<Int>,
    showConfirmDialog: MutableState<Boolean>,
    paddingValues: PaddingValues
) {
    // The full-size Box lets the spinner overlay the centre of the screen instead of taking space
    // in the column.
    Box(modifier = Modifier.fillMaxSize()) {
        Column(
            modifier = Modifier
                .padding(paddingValues)
        ) {
            // The header reads UserStore.userInfo() on each recomposition. Tapping the avatar
            // calls updateAccountInfo with the current user id and avatar URL.
            Column(
                modifier = Modifier.fillMaxWidth(),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // 账号头像组件
                AvatarWithShadow(
                    url = UserStore.userInfo().avatarUrl(),
                    size = 48,
                    showNotice = false,
                    onClick = { updateAccountInfo(navHostController) }
                )
                Spacer(modifier = Modifier.height(10.dp))
                // 展示用户的手机号
                Text(text = UserStore.userInfo().phone(), fontSize = 19.sp, fontWeight = FontWeight.Bold)
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // 设置的用户号的号数
                    Text("@号: ${UserStore.userInfo().getUserNumber()}", style = MaterialTheme.typography.bodySmall)
                }
            }
            Text(
                text = "账号绑定",
                modifier = Modifier.padding(start = 20.dp, top = 20.dp),
                style = MaterialTheme.typography.bodySmall.copy(fontSize = 14.sp)
            )
            // Each setting item passes its own index to the click handler, and that index picks
            // the action.
            // The rows follow the stored user, so an unbind shows at once.
            val storedUser by UserStore.userUpdates.collectAsState()
            // Because remember is keyed on storedUser, getBindingItems runs again only when
            // userUpdates delivers a new value. Between emissions the same list is reused.
            for (item in remember(storedUser) { AccountBindingState.getBindingItems() }) {
                // 安全设置项组件
                SettingItem(item) {
                    // The index comes from SettingItem's callback, not from the loop position, so
                    // the item data decides which branch of handleSecureItemClick runs.
                    index -> handleSecureItemClick(navHostController,
                    selectIndex,
                    showConfirmDialog,
                    context,
                    index) }
            }

            CustomDivider()

            androidx.compose.material.Text(
                text = stringResource(R.string.setting_account_tip),
                modifier = Modifier.padding(horizontal = 20.dp, vertical = 12.dp),
                style = MaterialTheme.typography.bodyMedium.copy(color = ExtendedTheme.colors.tipText)
            )
        }

        // 等于true 就显示循环的加载
        if (CircularToggle.isCircular()) {
            // 转圈的进度条
            CircularProgressIndicator(
                modifier = Modifier.size(24.dp).align(Alignment.Center),
                color = ExtendedTheme.colors.primary
            )
        }
    }
}

private fun updateAccountInfo(navHostController: AppRouteActions) {
    // A new AppRouteActions is built around the passed one before navigating, which is the same
    // wrapping used by every navigation call in this file.
    val navigation = AppRouteActions(navHostController)
    navigation.navigateToUrlWithId(UserStore.userInfo().userId(), UserStore.userInfo().avatarUrl())
}

/**
 * Indexes outside 3 to 6 do nothing. The WeChat branch runs directly on the caller's thread, while
 * the Alipay and real-name branches launch coroutines.
 */
private fun handleSecureItemClick(
    navHostController: AppRouteActions,
    selectIndex: MutableState<Int>,
    showConfirmDialog: MutableState<Boolean>,
    context: Context,
    index: Int
) {
    // Index 3 is WeChat, 4 Alipay, 5 real-name verification and 6 cancelling the account. For 3 and 4,
    // an empty open id means the account is not bound, so a tap starts authorization. Otherwise it
    // records the index and asks the user to confirm unbinding.
    if (index == 3) {
        if (UserStore.userInfo().wechatOpenId() == "") {
            // 显示循环的进度条
            CircularToggle.setCircular(true)
            // 点击之后，发送拉起微信的请求
            WeChatSdkManager.sendAuthRequest()
        } else {
            // The index must be stored before the dialog opens, because handleConfirmAction reads
            // it later to pick which captcha dialog to show.
            setSelectIndex(selectIndex, index)
            // 设置显示确定取消绑定的dialog
            setShowTipsDialog(showConfirmDialog, true)
        }
    } else if (index == 4) {
        // This coroutine runs on Dispatchers.Main in a new scope that is not tied to the
        // composition. Alipay authorization needs an Activity, so a plain Context only produces a
        // toast. The lambda passed to authorizeAlipay turns the spinner off again.
        CoroutineScope(Dispatchers.Main).launch {
            if (UserStore.userInfo().alipayOpenId() == "") {
                if (context is Activity) {
                    // 显示循环的进度条
                    CircularToggle.setCircular(true)
                    // 授权支付宝，传入一个回调处理关闭这个转圈状态！
                    AlipayAuthManager.authorizeAlipay(context) { CircularToggle.setCircular(false) }
                } else ToastOps("无效的上下文").sendGroupMessage()
            } else {
                // This has the same effect as the WeChat bound case, but goes through
                // updateSelectIndex and setTipsDialogShown, which write the same states.
                updateSelectIndex(selectIndex, index);setTipsDialogShown(showConfirmDialog, true)
            }
        }
    } else if (index == 5) {
        // A status of -1 opens the real-name page and 1 shows a toast. Any other value, or a
        // failed request, leaves the screen unchanged.
        appScope.launch {
            // 后端返回-1表示没有认证,跳转到实名认证页面;1表示已经认证过
            var res = MediaHttp.getHost() + "/service/userReal/getUserReal"
            MediaHttp.requestJson(EmptyStringMapper, UserRealDecoder(JsonUtils), "GET", res, null, emptyMap(), true).await().onSuccess { realNameStatus ->
                when (realNameStatus) {
                    -1 -> {
                        // Navigation is posted to Dispatchers.Main so it runs on the main thread,
                        // whatever dispatcher the result handler resumed on.
                        appScope.launch(Dispatchers.Main) {
                            AppRouteActions(navHostController).navigateToRealName()
                        }
                    }
                    1 -> {
                        ToastOps("您已经实名认证过了").sendGroupMessage()
                    }
                }
            }
        }
    } else if (index == 6) {
        AppRouteActions(navHostController).navigateToBindCenter()
    }
}

private fun getSelectIndex(selectIndex: MutableState<Int>): Int = selectIndex.value

private fun setSelectIndex(selectIndex: MutableState<Int>, index: Int) {
    selectIndex.value = index
}

/**
 * Only stored indexes 3 and 4 lead to a captcha dialog. For any other index nothing changes and
 * the confirm dialog stays up.
 */
private fun handleConfirmAction(
    selectIndex: MutableState<Int>,
    showConfirmDialog: MutableState<Boolean>,
    showCancelBindWechatDialog: MutableState<Boolean>,
    showCancelBindZfbDialog: MutableState<Boolean>
) {
    val index = getSelectIndex(selectIndex)
    if (index == 3) {
        // The confirm dialog is lowered before the captcha flag is raised, so at most one of these
        // dialogs is visible at a time.
        dismissConfirmDialog(showConfirmDialog)
        setShowCancelBindWechatDialog(showCancelBindWechatDialog, true)
    } else if (index == 4) {
        dismissConfirmDialog(showConfirmDialog)
        setCancelBindZfbDialog(showCancelBindZfbDialog, true)
    }
}

private fun dismissConfirmDialog(showConfirmDialog: MutableState<Boolean>) {
    setShowTipsDialog(showConfirmDialog, false)
}

private fun getShowConfirmDialog(showConfirmDialog: MutableState<Boolean>): Boolean = showConfirmDialog.value

private fun setShowTipsDialog(showConfirmDialog: MutableState<Boolean>, value: Boolean) {
    showConfirmDialog.value = value
}

private fun updateSelectIndex(selectIndex: MutableState<Int>, index: Int) {
    selectIndex.value = index
}

private fun getShowCancelBindWechatDialog(showCancelBindWechatDialog: MutableState<Boolean>): Boolean = showCancelBindWechatDialog.value

/**
 * This writes the same flag as setShowTipsDialog. The two are interchangeable.
 */
private fun setTipsDialogShown(showConfirmDialog: MutableState<Boolean>, value: Boolean) {
    showConfirmDialog.value = value
}

private fun setShowCancelBindWechatDialog(showCancelBindWechatDialog: MutableState<Boolean>, value: Boolean) {
    showCancelBindWechatDialog.value = value
}

/**
 * The captcha is posted in an UnBindWeChatDto. On success the dialog closes and the stored WeChat
 * open id is set to empty, so the next tap on that row starts authorization. On failure only a
 * toast is shown and the dialog stays open for another attempt.
 */
private fun unbindWechatWithCaptcha(showCancelBindWechatDialog: MutableState<Boolean>, captcha: String) {
    CoroutineScope(Dispatchers.Main).launch {
        // 用户确定解绑微信的逻辑
        var params = UnBindWeChatDto(captcha)
        var res = MediaHttp.getHost() + "/auth/login/unbindWeChat"
        MediaHttp.requestJson(UnbindWeChatEncoder(JsonUtils), UnbindWeChatDecoder(JsonUtils), "POST", res, params, emptyMap(), true).await().onSuccess {
            closeCancelBindWechatDialog(showCancelBindWechatDialog)
            UserStore.setWeChatOpenId("")
            ToastOps("解绑微信成功").sendGroupMessage()
        }.onFailure {
            ToastOps("发生意外错误,解绑微信失败").sendGroupMessage()
        }
    }
}

/**
 * Unlike its neighbours, this function is public. It lowers the WeChat captcha flag through
 * setShowCancelBindWechatDialog.
 */
fun closeCancelBindWechatDialog(showCancelBindWechatDialog: MutableState<Boolean>) {
    setShowCancelBindWechatDialog(showCancelBindWechatDialog, false)
}

private fun getShowCancelBindZfbDialog(showCancelBindZfbDialog: MutableState<Boolean>): Boolean {
    return showCancelBindZfbDialog.value
}

/**
 * Unlike the WeChat request, both outcomes here close the dialog and turn the spinner off. Success
 * also clears the stored Alipay open id, so the row then behaves as unbound.
 */
private fun unbindAlipayWithCaptcha(showCancelBindZfbDialog: MutableState<Boolean>, captcha: String) {
    CoroutineScope(Dispatchers.Main).launch {
        // 用户确定解绑支付宝的逻辑
        var params = UnBindAlyDto(captcha)
        var res = MediaHttp.getHost() + "/auth/login/unbindAly"
        MediaHttp.requestJson(UnbindAlyEncoder(JsonUtils), UnbindAlyDecoder(JsonUtils), "POST", res, params, emptyMap(), true).await().onSuccess {
            updateCancelBindZfbDialog(showCancelBindZfbDialog, false)
            UserStore.setAlipayOpenId("")
            ToastOps("解绑支付宝成功").sendGroupMessage()
            // 关闭循环的进度条
            CircularToggle.setCircular(false)
        }.onFailure {
            ToastOps("验证码有误").sendGroupMessage()
            CircularToggle.setCircular(false)
            updateCancelBindZfbDialog(showCancelBindZfbDialog, false)
        }
    }
}

/**
 * The cancel path writes through setCancelBindZfbDialog, while the request path uses
 * updateCancelBindZfbDialog. Both set the same flag.
 */
private fun closeCancelBindZfbDialog(showCancelBindZfbDialog: MutableState<Boolean>) {
    setCancelBindZfbDialog(showCancelBindZfbDialog, false)
}

private fun updateCancelBindZfbDialog(showCancelBindZfbDialog: MutableState<Boolean>, value: Boolean) {
    showCancelBindZfbDialog.value = value
}

private fun setCancelBindZfbDialog(showCancelBindZfbDialog: MutableState<Boolean>, value: Boolean) {
    showCancelBindZfbDialog.value = value
}

/**
 * Despite its name, this only wraps the actions and calls canNavigateBack.
 */
private fun navigateToSecureSettings(navHostController: AppRouteActions) {
    AppRouteActions(navHostController).canNavigateBack()
}

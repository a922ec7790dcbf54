/*
 * Builds the profile settings screen: a header with the current user's avatar, nickname and
 * account, then a list of setting rows whose taps open pages or run actions. SystemSetting draws
 * the rows from SettingOptions.settingList() and routes each tap by the row's integer key. Rows
 * from AccountBindingState go to openSettingItem instead. SettingItem draws one row from the flags
 * on a BlogItem. checkStaffIdentity runs off the main thread and switches to Main before each
 * navigation.
 */
package com.zalnelix.ui.profile

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Divider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.zalnelix.R
import com.zalnelix.appScope
import com.zalnelix.repository.po.BlogItem
import com.zalnelix.repository.po.ToastOps as ToastMsg
import com.zalnelix.repository.po.showToast
import com.zalnelix.repository.store.PermissionStore
import com.zalnelix.repository.store.UserStore
import com.zalnelix.router.AppRouteActions
import com.zalnelix.router.NavigationItem
import com.zalnelix.viewModel.HomeViewModel
import com.zalnelix.viewModel.LogoutViewModel
import com.zalnelix.repository.im.ImRepository
import com.zalnelix.repository.store.TokenManager
import androidx.lifecycle.viewmodel.compose.viewModel
import com.zalnelix.ui.common.SvgIcon as UrlIcon
import com.zalnelix.ui.common.debouncedClickable
import app.profile.AccountBindingState
import app.ui.theme.statusBarHeight
import app.util.scaledDp
import app.dto.request.GetByKindLastDto as ApplyKindDto
import iconfont.IconFontText
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger
import logging.LogTag
import setting.SettingOptions
import staff.VerificationStaffApi
import app.ui.theme.ExtendedTheme
import theme.lineColor
import userapply.UserApplyApi

@Composable
fun SystemSetting(navController: AppRouteActions, onBack: () -> Unit) {
    // These kinds are passed as one list to the key 5 query. The list is rebuilt on every
    // recomposition.
    val kindList = listOf(1, 2, 3, 4, 5, 6)
    val loading = remember { mutableStateOf(false) }
    // viewModel() scopes both models to the nearest ViewModelStoreOwner, so they outlive
    // recompositions. homeVm is only handed to openSettingItem, and logoutVm is only used for key
    // 8.
    val homeVm: HomeViewModel = viewModel()
    val logoutVm: LogoutViewModel = viewModel()
    Column {
        Spacer(modifier = Modifier.fillMaxWidth().height(statusBarHeight))
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = 20.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The header reads UserStore.userInfo directly, so it shows whatever user is stored
            // when this composes.
            AvatarWithShadow(UserStore.userInfo.avatar, Modifier, 60, true)
            Spacer(modifier = Modifier.width(20.dp))
            Column(
                modifier = Modifier.padding(top = 15.dp),
                verticalArrangement = Arrangement.Center
            ) {
                Text(
                    text = UserStore.userInfo.nickname,
                    style = MaterialTheme.typography.titleMedium
                )
                Spacer(modifier = Modifier.height(5.dp))
                Text(
                    text = UserStore.userInfo.account,
                    style = MaterialTheme.typography.bodySmall
                )
            }
        }
        Divider(
            modifier = Modifier.height(dimensionResource(R.dimen.line_height)),
            color = lineColor
        )
        LazyColumn {
            // Each row's key picks a branch in the when below. A key with no branch does nothing,
            // because the when has no else.
            val settingList = SettingOptions.settingList()
            items(settingList) { item ->
                SettingItem(item) { key ->
                    when (key) {
                        1 -> AppRouteActions(navController).toAccountSetting()

                        2 -> AppRouteActions(navController).toMessageSetting()

                        // Key 3 navigates first and then calls onBack, so the caller gets control
                        // after the route change is queued. Key 9 follows the same order.
                        3 -> {
                            AppRouteActions(navController).toSwitchAccount()
                            onBack()
                        }

                        4 -> AppRouteActions(navController).navigate(NavigationItem.BlogDraft)

                        // The request runs in appScope on IO, so it can finish after this screen
                        // leaves composition. Only onSuccess is handled, so a failed request
                        // leaves the user where they are.
                        5 -> appScope.launch(Dispatchers.IO) {
                            UserApplyApi.getByKindLast(ApplyKindDto(kindList)).await().onSuccess { apply ->
                                withContext(Dispatchers.Main) {
                                    // For example, isApply=true, isAgain=false, status=0 opens the
                                    // reviewing page. With isAgain=true the else branch opens the
                                    // apply page. A status other than -1, 0 or 1 navigates
                                    // nowhere.
                                    if (apply.isApply && !apply.isAgain) {
                                        when (apply.status) {
                                            -1 -> AppRouteActions(navController).toApplyRejected()
                                            0 -> AppRouteActions(navController).toApplyReviewing()
                                            1 -> AppRouteActions(navController).toApplyPassed()
                                        }
                                    } else {
                                        // 未申请或可再次申请，进入申请页
                                        AppRouteActions(navController).toApplyPage()
                                    }
                                }
                            }
                        }

                        // Key 6 hands the whole staff check to checkStaffIdentity on IO. That
                        // function does its own switch to Main before navigating.
                        6 -> appScope.launch(Dispatchers.IO) {
                            checkStaffIdentity(navController)
                        }

                        7 -> AppRouteActions(navController).toFeedback()

                        // Session state is cleared only after the server logout succeeds: token,
                        // then stored user, then the IM session, then the login route and onBack.
                        // Because onError is empty, a failed logout leaves everything as it was.
                        8 -> logoutVm.logout(onSuccess = {
                            TokenManager.logout()
                            UserStore.clearUser()
                            ImRepository.logout()
                            AppRouteActions(navController).toLogin()
                            onBack()
                        }, onError = {})

                        9 -> {
                            AppRouteActions(navController).toCancelAccount()
                            onBack()
                        }
                    }
                }
            }
            // The rest of the settings list (AccountBindingState): each row opens its page.
            items(AccountBindingState.getSettingItems()) { item ->
                SettingItem(item) { _ -> openSettingItem(item, navController, homeVm) }
            }
        }
    }
}

/** A row whose tap needs no key. */
@Composable
fun SettingItem(item: BlogItem, onClick: () -> Unit) = SettingItem(item) { _ -> onClick() }

/**
 * Draws one row from the flags on settingPo and reports settingPo.key to onClick through
 * debouncedClickable. The keyless overload above forwards to this one.
 */
@Composable
fun SettingItem(settingPo: BlogItem, onClick: (Int) -> Unit) {
    Row(
        modifier = Modifier
            .padding(vertical = 10.dp)
            .debouncedClickable(onClick = {
                onClick(settingPo.key)
            }),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Spacer(modifier = Modifier.width(20.dp))
        // When isImg is set, bum wins over bum2. If both are null, no icon is drawn, but the 20dp
        // gap after it is still added.
        if (settingPo.isImg) {
            if (settingPo.bum != null) {
                UrlIcon(
                    settingPo.bum!!,
                    settingPo.title,
                    Modifier.size(20.dp),
                    ExtendedTheme.colors.iconColor
                )
            } else if (settingPo.bum2 != null) {
                // bum2 is a string resource id. Its text is rendered as an icon-font glyph.
                IconFontText(stringResource(settingPo.bum2!!), size = 20)
            }
            Spacer(modifier = Modifier.width(20.dp))
        }
        // The title has weight 1f. When isvalue adds a second weighted text, the two share the
        // leftover width evenly. For example, 200dp free gives 100dp each.
        Text(
            text = settingPo.title,
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f),
            style = MaterialTheme.typography.bodyLarge
        )

        // 红点提示
        if (settingPo.isankey) {
            // Shown only when isankey is true: an 8dp filled circle placed before the value text.
            Box(
                modifier = Modifier
                    .padding(end = 8.dp)
                    .size(8.dp)
                    .clip(CircleShape)
                    .background(Color(0xFFF72D25))
            )
        }
        // The value is right-aligned, cut to one line and ellipsized, so a long value never pushes
        // the arrow off the row.
        if (settingPo.isvalue) {
            Text(
                text = settingPo.value,
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .padding(end = 5.dp),
                textAlign = TextAlign.End,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = MaterialTheme.typography.bodyLarge.copy(color = ExtendedTheme.colors.subTextColor)
            )
        }
        if (settingPo.islow) {
            Image(
                painter = painterResource(R.drawable.ic_setting_right_arrow),
                contentDescription = "SVG Icon",
                modifier = Modifier.size(12.dp),
                contentScale = ContentScale.Fit
            )
        } else {
            // Rows without an arrow get a scaledDp(30) gap in the trailing slot instead.
            Spacer(modifier = Modifier.size(scaledDp(30)))
        }
        Spacer(modifier = Modifier.width(20.dp))
    }
}

// 已是核销员则直接进入核销页，否则按最新申请状态跳转
private suspend fun checkStaffIdentity(navController: AppRouteActions) {
    // Any thrown exception, and any onError result, leaves isStaff false. Every failure of this
    // first query therefore falls through to the apply-status query below.
    val isStaff = runCatching {
        var staff = false
        VerificationStaffApi.isVerificationStaff().await()
            .onSuccess {
                Logger.d(LogTag.Party, "查询核销员身份：$it")
                staff = it
            }
            .onError {
                Logger.d(LogTag.Party, "查询核销员身份失败：${it.message}")
            }
        staff
    }.getOrDefault(false)

    // A confirmed staff member goes straight to the staff page. The return skips the status query
    // entirely.
    if (isStaff) {
        withContext(Dispatchers.Main) {
            AppRouteActions(navController).toVerificationStaff()
        }
        return
    }

    // A failure of this second query is not handled, so nothing is shown and no navigation
    // happens.
    VerificationStaffApi.getApplyStatus().await().onSuccess { res ->
        withContext(Dispatchers.Main) {
            Logger.d(LogTag.Party, "res:$res")
            // isApply=false opens the staff apply page, and status -1 opens it too. Status 0 opens
            // the reviewing page. Status 1 must also pass the permission check below.
            if (res.isApply) {
                when (res.status) {
                    -1 -> AppRouteActions(navController).toStaffApply()
                    0 -> AppRouteActions(navController).toStaffApplyReviewing()
                    1 -> {
                        // When the first value of the pair that PermissionStore.check(-201)
                        // returns is true, a toast is shown and return@withContext exits without
                        // opening the staff page.
                        if (PermissionStore.check(-201).first) {
                            showToast(ToastMsg("商户权限已被禁用，相关功能暂不可使用"))
                            return@withContext
                        }
                        AppRouteActions(navController).toVerificationStaff()
                    }
                }
            } else {
                AppRouteActions(navController).toStaffApply()
            }
        }
    }
}

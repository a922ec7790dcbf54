/*
 * Renders the device-info screen. DevInfoPage gets LoginViewModel from the provider and collects
 * its loginState into a Compose State, which the content reads when it composes. The content shows
 * three equal-width time-range buttons with empty click handlers. Below them is an OAID section
 * with a masked identifier, a purpose string resource, a fixed usage scene and a collection count
 * taken from AppPrefs.jpushOaidCount. maskRid is a public helper that hides all but the first two
 * and last two characters.
 */
package com.zalnelix.ui.profile

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModelProvider
import com.zalnelix.ColorRes
import com.zalnelix.StringResourceIds
import com.zalnelix.repository.store.AppPrefs
import com.zalnelix.router.AppRouteActions
import com.zalnelix.ui.component.commonTopBar
import com.zalnelix.viewModel.LoginViewModel
import state.LoginState

/**
 * DevInfo 页面
 */
@Composable
fun DevInfoPage(
    navHostController: AppRouteActions,
    viewModelProvider: ViewModelProvider
) {
    val loginViewModel = viewModelProvider[LoginViewModel::class]
    // The State object is passed down rather than its value, so loginState.value is read inside
    // devInfoContent, and a new emission recomposes the content that reads it.
    val loginState = loginViewModel.loginState.collectAsState()

    Scaffold(
        topBar = {
            devInfoTopBar(navHostController = navHostController)
        },
    ) { paddingValues ->
        devInfoContent(
            paddingValues = paddingValues,
            loginState = loginState
        )
    }
}

/**
 * DevInfo 页面顶部栏
 */
@Composable
private fun devInfoTopBar(navHostController: AppRouteActions) {
    // The back handler wraps the received actions in another AppRouteActions before calling
    // canNavigateBack.
    commonTopBar(
        pageName = stringResource(id = StringResourceIds.dev_info),
        onBackClick = {
            AppRouteActions(navHostController).canNavigateBack()
        },
        modifier = Modifier,
        showBackIcon = true,
        showDivider = true,
    )
}

/**
 * DevInfo 页面内容
 */
@Composable
private fun devInfoContent(paddingValues: PaddingValues, loginState: State<LoginState>) {
    Box(modifier = Modifier.padding(paddingValues), contentAlignment = Alignment.TopStart) {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Column(
                modifier = Modifier
                    .padding(horizontal = 16.dp)
                    .background(MaterialTheme.colorScheme.background),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // weight(1f) on each button splits the row width, less two 8dp gaps, equally among
                // the three buttons.
                Row(
                    modifier = Modifier.padding(vertical = 10.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    timeButton(
                        text = "近7天",
                        modifier = Modifier.weight(1f),
                        onButtonClick = {}
                    )
                    timeButton(
                        text = "近30天",
                        modifier = Modifier.weight(1f),
                        onButtonClick = {}
                    )
                    timeButton(
                        text = "近1年",
                        modifier = Modifier.weight(1f),
                        onButtonClick = {}
                    )
                }

                val oaidTextStyle = MaterialTheme.typography.bodyMedium.copy(
                    color = colorResource(id = ColorRes.gray_66),
                )

                Text(
                    text = "OAID",
                    modifier = Modifier.padding(top = 20.dp),
                    style = oaidTextStyle,
                )
                // An empty oaid shows as an empty string without calling maskRid. A non-empty one
                // is masked, so a 6-character id such as "abcdef" displays as "ab**ef".
                infoItem(
                    label = "信息内容",
                    value = if (loginState.value.oaid.isNotEmpty()) maskRid(loginState.value.oaid) else "",
                )
                infoItem(
                    label = "使用目的",
                    value = stringResource(id = StringResourceIds.dev_info_tip),
                )
                infoItem(
                    label = "使用场景",
                    value = "使用APP过程中",
                )
                // The count comes straight from AppPrefs, not from loginState.
                infoItem(
                    label = "收集情况",
                    value = "已收集${AppPrefs.jpushOaidCount}次",
                )
            }
        }
    }
}

/**
 * 保留首尾各两位，中间用 * 遮盖；长度不超过 4 时原样返回
 */
fun maskRid(rid: String): String {
    // An id of four characters or fewer is returned unmasked. The check also keeps maskCount at
    // one or more, so both substring calls below stay in range.
    if (rid.length <= 4) return rid
    val visiblePrefix = 2
    val visibleSuffix = 2
    // For example, length 8 gives 8 − 2 − 2 = 4 stars, so "abcdefgh" becomes "ab****gh". Length 5
    // gives one star: "abcde" becomes "ab*de".
    val maskCount = rid.length - visiblePrefix - visibleSuffix
    val prefix = rid.substring(0, visiblePrefix)
    val suffix = rid.substring(rid.length - visibleSuffix)
    return prefix + "*".repeat(maskCount) + suffix
}

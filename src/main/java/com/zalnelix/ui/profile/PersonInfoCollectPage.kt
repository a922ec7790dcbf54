/*
 * Builds the personal-information screen in Compose: a top bar, a tip, a gray section heading,
 * four tappable rows and one read-only row with the current user's registration time. Each
 * tappable row gets a lambda that wraps the passed route actions in a new AppRouteActions and
 * calls one navigation method when tapped. PersonInfoItem and PersonRegisterItem each end with
 * CustomDivider, so every row is separated by the same themed line.
 */
package com.zalnelix.ui.profile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Divider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModelProvider
import app.ui.theme.ExtendedTheme
import app.util.DimenUtils
import app.util.clickableWithoutRipple
import com.zalnelix.ColorRes
import com.zalnelix.StringResourceIds
import com.zalnelix.repository.store.UserStore
import com.zalnelix.router.AppRouteActions
import com.zalnelix.ui.common.ImageHelper
import com.zalnelix.ui.component.commonTopBar
import com.zalnelix.utils.AppInfo

@Composable
fun PersonInfoCollectPage(
    navHostController: AppRouteActions,
    viewModelProvider: ViewModelProvider
) {
    // The back handler calls canNavigateBack on a fresh AppRouteActions. The Scaffold's padding
    // goes on the Box so the content starts below the top bar.
    Scaffold(topBar = {
        commonTopBar(
            modifier = Modifier,
            title = stringResource(StringResourceIds.setting_info_collect),
            onBack = { AppRouteActions(navHostController).canNavigateBack() },
            showBackIcon = true,
            showDivider = true
        )
    },) { paddingValues ->
        // 个人信息收集主体内容
        Box(modifier = Modifier.padding(paddingValues)) {
            // Horizontal padding of 16dp here applies to every row, so the dividers also stop 16dp
            // short of each edge.
            Column(
                modifier = Modifier.padding(horizontal = 16.dp)
            ) {
                Text(
                    text = stringResource(StringResourceIds.setting_info_collect_tip),
                    modifier = Modifier.padding(vertical = 10.dp),
                    style = MaterialTheme.typography.bodyLarge,
                )

                Text(
                    text = "个人信息列表",
                    modifier = Modifier.padding(start = 0.dp, top = 20.dp, end = 0.dp, bottom = 0.dp),
                    style = MaterialTheme.typography.bodyLarge.copy(
                        colorResource(ColorRes.gray_66)
                    )
                )

                // The AppRouteActions wrapper is built inside the lambda, so it is created on each
                // tap rather than during composition.
                PersonInfoItem("个人资料", { AppRouteActions(navHostController).toPersonalProfile() })//个人资料
                PersonInfoItem("使用过程信息", { AppRouteActions(navHostController).toUsageInfo() })//使用过程信息
                PersonInfoItem("当前设备信息", { AppRouteActions(navHostController).toDeviceInfo() })//当前设备信息
                PersonInfoItem("账号与安全", { AppRouteActions(navHostController).toAccountSecurity() })//账号与安全
                // The registration time is read from UserStore when the page composes and is
                // formatted with the pattern "yyyy-MM-dd HH:mm:ss". It shows in the gray default
                // style of PersonRegisterItem.
                PersonRegisterItem("注册时间", AppInfo.formatDate(UserStore.currentUser().registerTime(), "yyyy-MM-dd HH:mm:ss"))//注册时间
            }
        }
    }
}

/**
 * Displays a title on the left and a value on the right, with no arrow. The value's style defaults
 * to bodyLarge in gray_66.
 */
@Composable
fun PersonRegisterItem(
    title: String,
    content: String,
    textStyle: TextStyle = MaterialTheme.typography.bodyLarge.copy(colorResource(ColorRes.gray_66)),
    onClick: (() -> Unit)? = { }
) {
    Column() {
        Row(
            Modifier
                .padding(vertical = 20.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {

            Text(text = title, style = MaterialTheme.typography.bodyLarge)
            // The weighted spacer takes the leftover width in the Row, pushing the value toward
            // the end.
            Spacer(Modifier.weight(1f))
            Text(text = content, style = textStyle)
        }
        CustomDivider()
    }
}

/**
 * The whole row is the tap target, without a ripple. SpaceBetween with fillMaxWidth keeps the
 * title at the start and the arrow at the end.
 */
@Composable
fun PersonInfoItem(title: String, tapFn: () -> Unit) {
    Column() {
        Row(
            Modifier
                .padding(vertical = 20.dp)
                .clickableWithoutRipple(onClick = { tapFn() })
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {

            Text(text = title, style = MaterialTheme.typography.bodyLarge)
            // The arrow icon's size comes from DimenUtils converting 25 design-width units to dp.
            ImageHelper.showSvgIcon(
                "svg/arrow_r.svg",
                "backIcon",
                Modifier.size(DimenUtils.toDesignWidthDp(25)),
                tint = colorResource(
                    id = ColorRes.gray_66
                )
            )
        }
        CustomDivider()
    }
}

/**
 * Draws a 1dp line in the theme's divider color and is placed under each row.
 */
@Composable
fun CustomDivider() {
    Divider(
        color = ExtendedTheme.colors.dividerColor,
        thickness = 1.dp, // 设置分割线的高度
    )
}

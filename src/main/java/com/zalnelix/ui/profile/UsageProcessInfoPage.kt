/*
 * Renders a screen explaining how location data is used, with a top bar for going back, three
 * equal-width time-range buttons, and label/value rows. Both navigation callbacks wrap
 * navHostController in a fresh AppRouteActions when they fire: one goes back and one opens the
 * location detail route. The displayed values come from string resources, literals and the
 * AppPrefs location count.
 */
package com.zalnelix.ui.profile

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModelProvider
import com.zalnelix.ColorRes
import com.zalnelix.StringResourceIds
import com.zalnelix.repository.store.AppPrefs
import com.zalnelix.router.NavigationItem as AppRoute
import com.zalnelix.router.AppRouteActions
import com.zalnelix.ui.component.commonTopBar

@Composable
fun UsageProcessInfoPage(navHostController: AppRouteActions,viewModelProvider: ViewModelProvider){
    // Scaffold passes paddingValues into content, and the Box applies them so the rows start below
    // the top bar instead of under it.
    Scaffold(
        topBar = {
            var currentRouteDescription = stringResource(StringResourceIds.setting_usage_process_info)

            commonTopBar(
                modifier = Modifier,
                title = currentRouteDescription,
                navigateUp = {
                    AppRouteActions(
                        navController = navHostController
                    ).navigateBack()
                },
                isBack = true,
                isTitleCenter = true
            )
        },

        content = { paddingValues ->

            Box(
                modifier = Modifier.padding(paddingValues)
            ) {
                Column(modifier = Modifier.fillMaxWidth()) {
                    // Padding comes before background in the modifier chain, so the background
                    // colour fills only the area inside the 16dp side margins.
                    Column (modifier = Modifier.padding(start = 16.dp, top = 0.dp, end = 16.dp,bottom = 0.dp).background(MaterialTheme.colorScheme.background)){

                        // Each button gets weight(1f), so after the two 8dp gaps the three buttons
                        // share the remaining width equally.
                        Row(modifier = Modifier.padding(vertical = 10.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)){
                            // 时间范围按钮暂无点击处理
                            timeButton(text = "近7天",modifier = Modifier.weight(1f),onButtonClick = {})
                            timeButton("近30天",modifier = Modifier.weight(1f),onButtonClick = {})
                            timeButton("近1年",modifier = Modifier.weight(1f),onButtonClick = {})
                        }

                        Text(
                            text = "位置信息",
                            modifier = Modifier.padding(top = 20.dp),
                            style = MaterialTheme.typography.bodyMedium.copy(color = colorResource(ColorRes.gray_66))
                        )
                        // This is the only row given an onItemClick, and tapping it navigates to
                        // AppRoute.LocationInfo.
                        infoItem("信息内容","位置信息",MaterialTheme.typography.bodyMedium.copy(color = Color(0xFF0035B1)),onItemClick = {
                            AppRouteActions(
                                navController = navHostController
                            ).navigateToRoute(AppRoute.LocationInfo)
                        })
                        // The purpose text is read from a string resource, while the other labels
                        // and values are fixed literals.
                        infoItem("使用目的",stringResource(StringResourceIds.setting_usage_process_tip))
                        infoItem("使用场景","使用APP过程中")
                        // The count is read straight from AppPrefs during composition and
                        // converted with toString, so it shows whatever value AppPrefs returns at
                        // that moment.
                        infoItem("收集情况",AppPrefs.getLocationCount().toString())
                    }
                }
            }
        }
    )
}

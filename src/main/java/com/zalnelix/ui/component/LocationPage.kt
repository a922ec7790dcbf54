/*
 * Lets the user pick a region step by step, province then city, and hands the pick back to the
 * previous screen. LocationPage keeps the shown list, the current level and the names picked so
 * far in remembered state, and a tap on a LocationItem row runs the branch for the current level.
 * A province marked directly == 1, or any city, ends the flow: the address label is saved on the
 * stored user through updateLocation, the tapped entity is JSON-encoded into both the nav result
 * store and the saved state handle under locationBack, and the page navigates back. Any other
 * province asks ProfileViewModel for its child list and moves the level to MUNICIPAL, whose effect
 * swaps the shown list.
 */
package com.zalnelix.ui.component

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.sp
import androidx.lifecycle.ViewModelProvider
import app.geo.AdministrativeAreaEntity
import app.message.ParamKeys
import app.ui.theme.ExtendedTheme
import app.util.DimenUtils
import com.zalnelix.repository.store.UserStore
import app.dto.resp.UserDto
import com.zalnelix.router.AppRouteActions
import com.zalnelix.router.LocalAtNavResultStore
import com.zalnelix.ui.base.getApplicationInstance
import com.zalnelix.utils.JsonUtils
import com.zalnelix.viewModel.ProfileViewModel
import kotlinx.serialization.encodeToString

/**
 * One tappable full-width row for a region; a tap passes this same entity to selectedItem, so the
 * caller's lambda parameter and the item the row was built for are the same object.
 */
@Composable
fun LocationItem(
    item: AdministrativeAreaEntity,
    selectedItem: (AdministrativeAreaEntity) -> Unit
) = Box(
    modifier = Modifier.fillMaxWidth().height(DimenUtils.toDesignWidthDp(70))
        .background(MaterialTheme.colorScheme.background)
        .clickable { selectedItem(item) },
    contentAlignment = Alignment.CenterStart
) {
    Text(
        text = item.name,
        modifier = Modifier.padding(start = DimenUtils.toDesignWidthDp(35)),
        fontSize = 14.sp,
        lineHeight = 27.sp
    )
}

/**
 * Needs a provider that can supply ProfileViewModel, since the region lists come from its uiState.
 */
@Composable
fun LocationPage(
    navHostController: AppRouteActions,
    viewModelProvider: ViewModelProvider
) {
    // Returns the ProfileViewModel held by the provider's owner, creating it on first request, so
    // the loads started here land in the same instance whose state is collected below.
    val vm = viewModelProvider[ProfileViewModel::class]

    // Recomposes the page whenever uiState emits, but locations only copies pidList at first
    // composition and when the level effect runs, not on every emission.
    val state by vm.uiState.collectAsState()

    // 当前选择层级
    var currentLevel by remember { mutableStateOf(RegionLevel.PROVINCE) }

    // 列表要展示的数据
    var locations by remember { mutableStateOf(state.pidList) }

    // Names picked so far, kept so that a later level can build the combined label from them.
    var province by remember { mutableStateOf("") }
    var municipal by remember { mutableStateOf("") }

    // 页面位置的总LocationLabel
    var locationLabel by remember { mutableStateOf("") }

    // Null when routeChatNavigator is null; the set calls below then do nothing, and only
    // navResultStore carries the result.
    val savedStateHandle = navHostController.routeChatNavigator?.savedStateHandle
    // Read here during composition because a CompositionLocal cannot be read inside the
    // non-composable click lambdas that use it.
    val navResultStore = LocalAtNavResultStore.current

    val bitAppContext = getApplicationInstance()
    // 预加载初始数据
    LaunchedEffect(Unit) {
        // Keyed on Unit, so this runs once when the page enters composition; the label then shows
        // the stored address until a tap overwrites it.
        vm.loadSavedList(bitAppContext)
        // 加载当前地址label
        locationLabel = UserStore.userInfo.address
    }

    // Reruns each time currentLevel changes and copies the current pidList into the shown list;
    // DISTRICT leaves the list as it is.
    LaunchedEffect(currentLevel) {
        when (currentLevel) {
            RegionLevel.DISTRICT -> {
            }
            RegionLevel.MUNICIPAL -> {
                // 加载市列表
                locations = state.pidList
            }
            RegionLevel.PROVINCE -> {
                // 加载省数据
                locations = state.pidList
            }
        }
    }


    // 构建主页面
    Scaffold(
        modifier = Modifier
    ) { padding ->

        Column(
            modifier = Modifier.statusBarsPadding().navigationBarsPadding().padding(
                start = DimenUtils.toDesignWidthDp(0),
                bottom = DimenUtils.toDesignWidthDp(50)
            ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Going back from here publishes no result, so the locationBack key is left unset.
            commonTopBar(
                title = "选择地址",
                onBackClick = { AppRouteActions(navHostController).canNavigateBack() }
            )

            Column {
                Text(
                    text = "当前地区", modifier = Modifier
                        .padding(start = DimenUtils.toDesignWidthDp(35)).fillMaxWidth(),
                    color = ExtendedTheme.colors.secondaryText, fontSize = 12.sp,
                    lineHeight = 15.sp
                )

                // 当前定位到的位置
                Box(
                    modifier = Modifier
                        .padding(top = DimenUtils.toDesignWidthDp(10))
                        .fillMaxWidth()
                        .height(DimenUtils.toDesignWidthDp(70))
                        .background(MaterialTheme.colorScheme.surface),
                    contentAlignment = Alignment.CenterStart
                ) {
                    // Shows the stored address at first, then the label built from the taps.
                    Text(
                        text = locationLabel,
                        modifier = Modifier.padding(start = DimenUtils.toDesignWidthDp(35)),
                        fontSize = 14.sp,
                        lineHeight = 27.sp
                    )
                }

                // 空白行
                Spacer(modifier = Modifier.height(DimenUtils.toDesignWidthDp(20)))

                // 全部地区
                Text(
                    text = "全部地区",
                    modifier = Modifier.padding(
                        start = DimenUtils.toDesignWidthDp(35),
                        bottom = DimenUtils.toDesignWidthDp(20)
                    ).fillMaxWidth(),
                    color = ExtendedTheme.colors.secondaryText,
                    fontSize = 12.sp,
                    lineHeight = 13.sp
                    )

                LazyColumn {
                    // Each row's handler reads currentLevel at the time of the tap, so the same
                    // row acts differently at each level.
                    items(locations) { locationItem ->
                        LocationItem(locationItem) {

                            // 选择了一项就加到label后面
                            when (currentLevel) {
                                // At province level the label is reset to the province name alone,
                                // dropping any earlier city.
                                RegionLevel.PROVINCE -> {
                                    province = it.name
                                    locationLabel = province

                                    // 选择省直辖市，直接输出结果
                                    if (it.directly == 1) {
                                        // Replaces the stored user with a copy whose address is
                                        // the label, through updateLocation at the end of this
                                        // file.
                                        UserStore.userInfo
                                            .updateLocation(locationLabel)
                                        // Both stores get the same JSON text of the tapped entity
                                        // under one key, so a reader of either store on the
                                        // previous screen finds it.
                                        navResultStore.put(ParamKeys.INSTANCE.locationBack, JsonUtils.json
                                            .encodeToString(it)
                                        )

                                        // 设置结果
                                        savedStateHandle?.set(
                                            key = ParamKeys.INSTANCE.locationBack,
                                            value = JsonUtils.json
                                                .encodeToString(it)
                                        )

                                        // Leaves the page once the result is stored; the return
                                        // that follows skips the child-list load and the level
                                        // change below.
                                        AppRouteActions(navHostController).canNavigateBack()

                                        return@LocationItem
                                    }

                                    // 通过当前选择的省id，执行搜索下级地级市列表
                                    vm.loadPidList(locationItem.id, bitAppContext)

                                    // Changing the level triggers the effect above, which swaps in
                                    // the list the view model holds at that moment.
                                    currentLevel = RegionLevel.MUNICIPAL
                                }
                                RegionLevel.MUNICIPAL -> {
                                    municipal = it.name
                                    // Joins the two names with a dot; for example, province "A"
                                    // and city "B" give "A•B".
                                    val locationLabelText = province + "•" + municipal
                                    // 设置当前页面的label
                                    locationLabel = locationLabelText

                                    // A city pick ends the flow, so the same save, publish and
                                    // leave sequence as for a direct province runs here.
                                    UserStore.userInfo
                                        .updateLocation(locationLabel)
                                    navResultStore.put(ParamKeys.INSTANCE.locationBack, JsonUtils.json
                                        .encodeToString(it)
                                    )

                                    // 设置结果
                                    savedStateHandle?.set(
                                        key = ParamKeys.INSTANCE.locationBack,
                                        value = JsonUtils.json
                                            .encodeToString(it)
                                    )

                                    AppRouteActions(navHostController).canNavigateBack()

                                    return@LocationItem
                                }
                                // Builds the label by plain concatenation with no separator, so
                                // "A", "B" and "C" give "ABC", then saves it and stays on the page
                                // without publishing a result.
                                RegionLevel.DISTRICT -> {
                                    val locationLabelText =
                                        province + municipal + it.name

                                    // 设置当前页面的label
                                    locationLabel = locationLabelText

                                    UserStore.userInfo
                                        .updateLocation(locationLabel)
                                    return@LocationItem
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

/** Keeps the chosen region as the signed-in user's address. */
fun UserDto.updateLocation(label: String) = UserStore.saveUser(copy(address = label))

/*
 * Builds a report screen where the user picks up to five reasons from a two-column grid and
 * submits them. The chosen reason types live in one remembered SnapshotStateList that is shared by
 * the grid cells, the toggle logic and the submit button. Tapping a cell adds or removes its type,
 * and the button is enabled only while the list has entries. Submitting hands the list to
 * BlogViewModel3 and starts the report, and on success the current blog goes to BlogViewModel4.
 * Changes to reportResult are watched with snapshotFlow and handled by ReportResultCollector, and
 * leaving the screen clears the view model state through ViewModelDisposer.
 */
package com.zalnelix.ui.blog

import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.ViewModelProvider
import com.zalnelix.R
import com.zalnelix.repository.po.ToastOps
import com.zalnelix.repository.po.sendGroupMessage
import com.zalnelix.router.AppRouteActions
import com.zalnelix.ui.common.DarkNavigationBarEffect as StatusBarColorAndIcon
import app.ui.theme.statusBarHeight
import com.zalnelix.ui.component.commonTopBar
import com.zalnelix.utils.ConstBean
import com.zalnelix.utils.ReasonProvider
import com.zalnelix.viewModel.BlogViewModel3
import com.zalnelix.viewModel.BlogViewModel4
import kotlinx.coroutines.flow.distinctUntilChanged
import model.BlogUiState
import app.ui.shape.CornerShapes
import app.ui.theme.ExtendedColors
import app.ui.theme.LocalExtendedColors
import app.util.clickableWithoutRipple

/**
 * Draws one reason cell, highlighted with the primary colors when selectedReason holds item.type
 * and drawn in the dialog palette otherwise.
 */
@Composable
fun ReportLab(
    item: ConstBean,
    selectedReason: SnapshotStateList<Int>,
    onTap: () -> Unit,
) {
    // Membership is read from the snapshot list during composition, so adding or removing this
    // type recomposes the cell with new colors.
    val isSelected = selectedReason.contains(item.type)
    val colors = LocalExtendedColors.current

    val bg = if (isSelected) {
        MaterialTheme.colorScheme.primary
    } else {
        colors.dialogBg
    }



    // The whole cell is the tap target, and toggleReason receives the isSelected value from the
    // latest composition.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(CornerShapes.rounded)
            .background(color = bg)
            .clickableWithoutRipple { toggleReason(selectedReason, isSelected, item) }

        ,
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        val textColor = if (isSelected) {
            MaterialTheme.colorScheme.onPrimary
        } else {
            colors.dialogText
        }
        Text(
            text = item.name,
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 7.dp),
            style = MaterialTheme.typography.bodyMedium.copy(color = textColor, fontSize = 12.sp)
        )
    }
}

/**
 * Keeps a cap of five reasons. With five already chosen, tapping an unselected cell only shows a
 * toast; for example, size 5 with isSelected false leaves the list unchanged, while a selected
 * cell can still be removed. Otherwise the type is removed if present or appended if absent, so
 * toggling never adds a duplicate.
 */
private fun toggleReason(
    selectedReason: SnapshotStateList<Int>,
    isSelected: Boolean,
    item: ConstBean
) {
    if (selectedReason.size >= 5 && !isSelected) {
        sendGroupMessage(ToastOps("最多选择5个"))
    } else if (selectedReason.contains(item.type)) {
        selectedReason.remove(item.type)
    } else {
        selectedReason.add(item.type)
    }
}

/**
 * Both view models come from the given provider, so repeated lookups on the same provider return
 * the same instances.
 */
@Composable
fun ReportUserPage(
    navHostController: AppRouteActions,
    viewModelProvider: ViewModelProvider,
) {
    val vm = viewModelProvider[BlogViewModel3::class]
    val blogVm = viewModelProvider[BlogViewModel4::class]

    // collectAsState turns the view model flow into Compose State, so reads of state.value below
    // recompose when it changes.
    val state = vm.state.collectAsState()

    val reasonList = ReasonProvider.INSTANCE.reasons

    // 使用 remember 保存已选的举报原因，重组时不会重新创建
    val selectedReason = remember { mutableStateListOf<Int>() }
    val colors = LocalExtendedColors.current

    // 用 snapshotFlow 将 Compose 的 State 转换为 Flow，再在协程中收集举报结果的变化
    LaunchedEffect(state) {
        // snapshotFlow emits the current value right away, so a result that is already 1 or 2 on
        // entry is handled at once. distinctUntilChanged stops unchanged values from repeating the
        // toast and navigation.
        snapshotFlow { state.value.reportResult }
            .distinctUntilChanged()
            .collect(ReportResultCollector(state, navHostController, vm))
    }

    // 离开页面时重置 ViewModel 的状态
    DisposableEffect(Unit) {
        // The Unit key never changes, so clearState runs once, when this screen leaves
        // composition.
        ViewModelDisposer(vm)
    }
    Scaffold(
        topBar = {
            ReportBackButton(navHostController)
        },
        content = { paddingValues ->
            ReportContent(
                paddingValues,
                blogVm,
                selectedReason,
                vm,
                state,
                colors,
                reasonList
            )
        }
    )
}

@Composable
private fun ReportBackButton(navHostController: AppRouteActions) {

    // The top bar sits below the status bar by statusBarHeight, and its left action navigates
    // back.
    commonTopBar(
        modifier = Modifier
            .padding(top = statusBarHeight),
        title = stringResource(R.string.blog_report),
        onLeftClick = {
            navigateBack(navHostController)
        }
    )

}

/**
 * This uses the same back call that ReportResultCollector makes after a result.
 */
private fun navigateBack(navHostController: AppRouteActions) {
    AppRouteActions(navHostController).canNavigateBack()
}

/**
 * A single Box holds the reason grid at the top and the submit button pinned to the bottom, with
 * scaffold padding and navigation bar insets applied.
 */
@Composable
private fun ReportContent(
    paddingValues: PaddingValues,
    blogVm: BlogViewModel4,
    selectedReason: SnapshotStateList<Int>,
    vm: BlogViewModel3,
    state: State<BlogUiState>,
    colors: ExtendedColors,
    reasonList: Array<ConstBean>
) {
    StatusBarColorAndIcon(isSystemInDarkTheme())

    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 16.dp)
            .navigationBarsPadding()
            .padding(paddingValues)
    ) {
        Column(
            modifier = Modifier.align(Alignment.TopCenter),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The two 20dp spacers leave 40dp above the grid.
            Spacer(modifier = Modifier.height(20.dp))



            Spacer(modifier = Modifier.height(20.dp))

            val items = reasonList
            // Fixed(2) lays the reasons out in pairs, so five reasons fill three rows and the last
            // cell sits alone.
            LazyVerticalGrid(
                columns = GridCells.Fixed(2),
                verticalArrangement = Arrangement.spacedBy(16.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                content = { buildReportItems(items, selectedReason) }
            )

            // A negative errorCode is shown as raw text under the grid, while zero or positive
            // codes show nothing.
            if (state.value.errorCode < 0) {
                Text(
                    text = state.value.errorCode.toString()
                )
            }
        }
        val buttonModifier = Modifier.align(Alignment.BottomCenter).fillMaxWidth().padding(16.dp)
        // Disabled colors come from the extended palette, so the button looks distinct while no
        // reason is selected.
        val buttonColors = ButtonDefaults.buttonColors().copy(
            containerColor = MaterialTheme.colorScheme.primary,
            contentColor = MaterialTheme.colorScheme.onPrimary,
            disabledContainerColor = colors.disabledBg,
            disabledContentColor = colors.disabledText
        )

        // enabled reads the snapshot list, so the button turns on and off as reasons are toggled.
        Button(
            onClick = { submitReport(selectedReason, vm, state, blogVm) },
            modifier = buttonModifier,
            enabled = selectedReason.isNotEmpty(),
            colors = buttonColors
        ) {
            Text(text = stringResource(R.string.blog_report))
        }
    }
}

// LazyVerticalGrid 的内容：每个举报原因一个格子
private fun LazyGridScope.buildReportItems(
    items: Array<ConstBean>,
    selectedReason: SnapshotStateList<Int>,
) {
    // There is one cell per array index, so the order of reasonList sets the order of the grid.
    items(items.size) { index ->
        ReportItemContent(items, selectedReason, index)
    }
}

@Composable
private fun ReportItemContent(
    items: Array<ConstBean>,
    selectedReason: SnapshotStateList<Int>,
    index: Int
) {
    val item = items[index]
    // 选中切换在 ReportLab 内部处理，这里传入记住的空回调
    val onTake = remember { {} }
    ReportLab(item = item, selectedReason = selectedReason, onTap = onTake)
}

// 提交举报：未选择类型时提示，否则设置所选原因并发起举报
private fun submitReport(
    selectedReason: SnapshotStateList<Int>,
    vm: BlogViewModel3,
    state: State<BlogUiState>,
    blogVm: BlogViewModel4
) {
    when {
        // Through the button this branch is normally unreachable, because the button is disabled
        // while the list is empty.
        selectedReason.isEmpty() -> {
            com.zalnelix.repository.po.sendGroupMessage(com.zalnelix.repository.po.ToastOps("请选择举报类型"))
        }

        else -> {
            // The selection is handed over before reportBlog starts, and the argument is the same
            // list object that the cells keep editing.
            vm.setList(selectedReason)
            // The successFn callback reads currentBlog when it is invoked, not when the user
            // submits.
            vm.reportBlog(successFn = { sendSelectedReason(state, blogVm) })
        }
    }
}

private fun sendSelectedReason(
    state: State<BlogUiState>,
    blogVm: BlogViewModel4
) {
    // With no current blog, nothing is forwarded to blogVm.
    val blog = state.value.currentBlog

    if (blog != null) {
        blogVm.updateBlog(blog)
    }
}

/*
 * Shows the list of verification staff, lets the user unbind one, and opens an add-staff overlay.
 * The page reads its list, loading flag and submitting flag from the state flow of
 * VerificationStaffViewModel, and it asks the view model to reload on each resume. Tapping an
 * item's unbind button first stores that staff in selectedStaff and then raises the remembered
 * confirm dialog, whose OK handler calls deleteStaff and reports the result as a toast. The add
 * button shows the add page as the PageContainer overlay, whose success closes it and reloads the
 * list, or navigates back to root when canAdd is false.
 */
package com.zalnelix.business.verificationStaff

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.zalnelix.repository.po.ToastOps
import com.zalnelix.repository.po.dismissDialog
import com.zalnelix.repository.po.sendTextMessageFlag
import com.zalnelix.repository.po.write
import com.zalnelix.router.AppRouteActions
import com.zalnelix.ui.component.commonTopBar
import com.zalnelix.ui.party.UserPartyDetail.PartyDivider
import container.PageContainer
import app.ui.event.UiEvent
import app.bus.apply.VerificationStaffDto
import theme.primary

@Composable
fun VerificationStaffPage(navController: AppRouteActions, viewModelProvider: ViewModelProvider) {
    // ViewModelProvider.get returns the same instance for the same store, so recompositions keep
    // one view model; the add overlay receives the same provider.
    val viewModel = viewModelProvider.get(VerificationStaffViewModel::class.java)
    val state by viewModel.state.collectAsState()
    val lifecycleOwner = LocalLifecycleOwner.current
    // A lifecycle already resumed replays ON_RESUME to a newly added observer, so this also does
    // the first load; keying on lifecycleOwner re-registers the observer if the owner changes.
    DisposableEffect(lifecycleOwner) { // 生命周期监听，页面重新可见时刷新当前核销员
        val o = LifecycleEventObserver { _, evt -> if (evt == Lifecycle.Event.ON_RESUME) viewModel.loadCurrentStaff() }
        lifecycleOwner.lifecycle.addObserver(o) // 添加观察者
        onDispose { lifecycleOwner.lifecycle.removeObserver(o) } // 释放观察者
    }
    // Must be set before the dialog is raised, because onOk reads it only when OK is pressed.
    var selectedStaff: VerificationStaffDto? by remember { mutableStateOf<VerificationStaffDto?>(null) } // 当前选中
    // Rebuilt whenever selectedStaff or isSubmitting changes, so the dialog object sent next time
    // matches the latest state.
    val dialog = remember(selectedStaff, state.isSubmitting) {
        UiEvent.DialogOps(
            title = "解绑核销管理员",
            content = "是否确认解绑该核销管理员？解绑后该核销员将不能进行核销操作",
            secondContent = "",
            closeOnAction = true,
            showCancel = true,
            onCancel = { it.dismissDialog() },
            onOk = { dialogOps ->
                val s = selectedStaff
                if (s != null) {
                    // The dialog is dismissed right after the delete is started rather than after
                    // this callback, and if no staff is selected it is simply dismissed; a failed
                    // delete shows the message from the callback as the toast text.
                    viewModel.deleteStaff(s) { ok, msg ->
                        if (ok) ToastOps("解绑成功").write() else ToastOps(msg).write()
                    }
                }
                dialogOps.dismissDialog()
            }
        )
    }
    // True while the add page is drawn over this page; both its dismiss and its success reset it
    // to false.
    var confirmShown by remember { mutableStateOf(false) } // 添加页弹层是否显示

    // The overlay lambda draws the add page above the content only while confirmShown is true, and
    // the content lambda receives canAdd from the container.
    PageContainer(overlay = {
        if (confirmShown) {
            verificationStaffAddPageContent(
                navController = navController,
                viewModelProvider = viewModelProvider,
                onDismiss = { confirmShown = false },
                onSuccess = {
                    confirmShown = false
                    viewModel.loadCurrentStaff()
                }
            )
        }
    }) { canAdd ->
        Scaffold(
            modifier = Modifier
                .fillMaxSize()
                .navigationBarsPadding(),
            topBar = {
                commonTopBar(title = "核销员管理", onBack = { AppRouteActions(navController).navigateToHome() })
            },
            bottomBar = {
                Column(
                    Modifier // 底部按钮容器
                        .fillMaxWidth()
                        .background(MaterialTheme.colorScheme.surface)
                        .padding(horizontal = 16.dp, vertical = 12.dp)
                ) {
                    // With canAdd true the tap opens the add overlay; otherwise it leaves this
                    // page for the root route instead.
                    Button(
                        onClick = {
                            if (canAdd) confirmShown = true else AppRouteActions(navController).navigateBackToRoot()
                        },
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(52.dp),
                        shape = RoundedCornerShape(26.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = primary) // 使用全局主色
                    ) { Text("添加核销员", color = MaterialTheme.colorScheme.onPrimary) }
                }
            },
            containerColor = MaterialTheme.colorScheme.background // 页面背景使用全局主题
        ) { inner ->
            Box(
                Modifier // 内容容器
                    .fillMaxSize()
                    .padding(inner)
                    .background(MaterialTheme.colorScheme.surface)
            ) {
                // The empty message needs both an empty list and no load in progress, so an empty
                // list during loading shows the spinner alone.
                if (state.staffList.isEmpty() && !state.isLoading) { // 空态展示
                    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        Text(
                            "暂未添加核销员",
                            style = MaterialTheme.typography.bodyMedium.copy(color = Color(0xFF999999))
                        )
                    }
                } else {
                    Column(
                        Modifier // 列表容器
                            .fillMaxSize()
                    ) {
                        // Each row's unbind tap records its own staff, then sends the shared
                        // dialog, so OK always acts on the last row tapped.
                        state.staffList.forEachIndexed { index, staff ->
                            VerificationStaffItem(staff = staff, onAction = { // 列表项点击打开确认
                                selectedStaff = staff
                                dialog.sendTextMessageFlag()
                            })
                            // For a list of three, indexes 0 and 1 are below lastIndex 2 and get a
                            // divider, while index 2 does not.
                            if (index < state.staffList.lastIndex) { // 最后一项之后不显示分隔线
                                PartyDivider(Modifier.padding(start = 84.dp))
                            }
                        }
                    }
                }
                // Drawn after the list in the same Box, so during a reload the spinner sits on top
                // of the rows already shown.
                if (state.isLoading) { // 加载指示器
                    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        CircularProgressIndicator(color = primary) // 使用全局主色
                    }
                }
            } // 内容容器结束
        } // Scaffold 内容区结束
    }
}

/**
 * One staff row: avatar letter, name over phone, and an unbind button that only calls onAction.
 */
@Composable
private fun VerificationStaffItem(staff: VerificationStaffDto, onAction: () -> Unit) {
    Row(
        Modifier // 列表行
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.surface)
            .padding(horizontal = 16.dp, vertical = 14.dp), verticalAlignment = Alignment.CenterVertically
    ) {
        Box(
            Modifier // 头像
                .size(48.dp)
                .clip(CircleShape)
                .background(Color(0xFFFFCC59)),
            contentAlignment = Alignment.Center
        ) {
            // Uses the first character of the name, for example "张三" gives "张", and falls back to
            // "核" when the name is empty.
            Text(
                text = staff.staffName.take(1).ifEmpty { "核" },
                style = MaterialTheme.typography.bodyLarge.copy(color = Color.White, fontWeight = FontWeight.Bold)
            )
        }
        Spacer(Modifier.size(12.dp)) // 头像与信息间距
        Column(Modifier.weight(1f), verticalArrangement = Arrangement.Center) { // 姓名与电话
            Text(
                text = staff.staffName,
                style = MaterialTheme.typography.bodyLarge.copy(
                    color = Color(0xFF222222),
                    fontWeight = FontWeight.Medium
                )
            )
            Spacer(Modifier.size(2.dp)) // 行间距
            Text(
                text = staff.phone,
                style = MaterialTheme.typography.bodyMedium.copy(color = Color(0xFFB6B6B6))
            )
        }
        // The clip comes after the border and before clickable, so the ripple stays inside the
        // rounded shape; padding after clickable puts the padded area inside the touch target.
        Box( // 右侧操作
            modifier = Modifier
                .border(width = 1.dp, color = Color(0x9940DDC9), shape = RoundedCornerShape(18.dp))
                .clip(RoundedCornerShape(18.dp))
                .background(Color.Transparent)
                .clickable { onAction() }
                .padding(horizontal = 18.dp, vertical = 8.dp)
        ) {
            Text(
                text = "解绑",
                color = primary,
                style = MaterialTheme.typography.bodyMedium.copy(fontWeight = FontWeight.Normal)
            )
        }
    }
}

/** The staff page as its own route, on the view models of [viewModelStoreOwner]. */
@Composable
fun VerificationStaffScreen(navController: AppRouteActions, viewModelStoreOwner: androidx.lifecycle.ViewModelStoreOwner) =
    VerificationStaffPage(navController, ViewModelProvider(viewModelStoreOwner))

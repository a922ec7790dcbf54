package com.zalnelix.ui.chat

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.navigation3.runtime.NavKey
import app.dto.resp.NoticeDto
import com.zalnelix.repository.im.SystemNotice
import com.zalnelix.repository.im.describeNotice
import com.zalnelix.router.AppRouteActions
import com.zalnelix.router.OtherPageParam
import com.zalnelix.ui.common.ImageHelper
import com.zalnelix.ui.component.SystemMsgList
import com.zalnelix.ui.component.commonTopBar
import com.zalnelix.utils.DisplayFormatter
import com.zalnelix.viewModel.NoticeViewModel

/** The notice kinds of the tabs: interactions (likes, comments, follows), @ mentions and system messages. */
private val noticeTabs = listOf(NoticeMenu("互动", "svg/notice_like.svg", false), NoticeMenu("@我", "svg/notice_comment.svg", false),
    NoticeMenu("系统", "svg/notice_follow.svg", false))

/** The notices, one tab a kind; [page] is the tab that opens first. */
@Composable
fun NotificationPage(page: Int, appNavController: AppRouteActions, viewModelStoreOwner: ViewModelStoreOwner) {
    val provider = remember(viewModelStoreOwner) { ViewModelProvider(viewModelStoreOwner) }
    val currentPage = remember { mutableIntStateOf(page.coerceIn(0, noticeTabs.lastIndex)) }
    var current by currentPage
    val vm = provider[NoticeViewModel::class.java]
    val noticeState = vm.state.collectAsState()
    val currentType = remember { mutableStateOf(IntArray(0)) }
    // Each tab shown is marked read: its flag for the chat tab's notice row and its IM unread count are cleared.
    LaunchedEffect(Unit) { snapshotFlow { currentPage.intValue }.collect(PageChangeCollector(currentPage, vm, currentType, noticeState)) }
    Column(Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background)) {
        commonTopBar(title = "通知", onBack = { appNavController.navigateBack() })
        TabRow(selectedTabIndex = current) {
            noticeTabs.forEachIndexed { i, menu ->
                Tab(selected = current == i, onClick = { current = i }, text = { Text(menu.content) })
            }
        }
        NoticeListContent(current, appNavController, provider) { appNavController.navigateToOther(it) }
    }
}

/** One kind of notices under its own title. */
@Composable
fun NoticeListPage(
    noticeType: Int,
    routeActions: AppRouteActions,
    viewModelProvider: ViewModelProvider,
    onBack: () -> Unit,
    navigate: (NavKey) -> Unit,
) {
    Column(Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background)) {
        commonTopBar(title = noticeTabs[noticeType.coerceIn(0, noticeTabs.lastIndex)].content, onBack = onBack)
        NoticeListContent(noticeType, routeActions, viewModelProvider, navigate)
    }
}

/** The list of one kind: interactions and @ mentions come from the IM and the backend, system messages open their detail. */
@Composable
private fun NoticeListContent(type: Int, routeActions: AppRouteActions, viewModelProvider: ViewModelProvider, navigate: (NavKey) -> Unit) {
    val vm = viewModelProvider[NoticeViewModel::class.java]
    val state by vm.state.collectAsState()
    LaunchedEffect(type) {
        if (type == 2) vm.updateLatestMessage(null) else vm.updateLoadState(type == 1, null)
    }
    if (type == 2) {
        SystemMsgList(
            state.systemMsg, { vm.removeMessage(it) }, { routeActions.navigateToSystemNotice(it) },
            state.systemHasMore, state.systemLoadingMore, { vm.updateLatestMessage(state.lastSystemMsg) },
        )
        return
    }
    val list = if (type == 1) state.atMsg else state.interactiveMsg
    LazyColumn(Modifier.fillMaxSize()) {
        if (list.isEmpty()) item(content = NotificationPageSingletons.emptyItemLambda)
        items(list.size) { i -> NoticeRow(list[i], vm.getNoticeIcon(list[i].kind)) { navigate(OtherPageParam(list[i].fromId, list[i].profile)) } }
    }
}

@Composable
private fun NoticeRow(notice: NoticeDto, icon: String, onClick: () -> Unit) {
    Row(Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 16.dp, vertical = 10.dp), verticalAlignment = Alignment.CenterVertically) {
        ImageHelper.showSvgIcon(icon = icon, desc = notice.content, modifier = Modifier.size(20.dp))
        Column(Modifier.weight(1f).padding(start = 12.dp)) {
            Text(notice.nickname, fontSize = 15.sp)
            Text(notice.content, fontSize = 13.sp, color = MaterialTheme.colorScheme.outline)
        }
        Text(notice.time, fontSize = 12.sp, color = MaterialTheme.colorScheme.outline)
    }
}

/** A system message in full. */
@Composable
fun NoticeDetailPage(routeActions: AppRouteActions, viewModelProvider: ViewModelProvider, notice: SystemNotice, onBack: () -> Unit) {
    Column(Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background)) {
        commonTopBar(title = notice.describeNotice(), onBack = onBack)
        Column(Modifier.verticalScroll(rememberScrollState()).padding(16.dp)) {
            Text(DisplayFormatter.formatRelativeTime(notice.time), fontSize = 12.sp, color = MaterialTheme.colorScheme.outline)
            Text(notice.content, modifier = Modifier.padding(top = 12.dp), fontSize = 15.sp)
            if (notice.censorDesc.isNotBlank()) Text(notice.censorDesc, modifier = Modifier.padding(top = 8.dp), fontSize = 13.sp)
        }
    }
}

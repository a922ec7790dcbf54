/*
 * Renders system notices in a LazyColumn with a footer. A tap opens a notice or, for kind 137,
 * starts or declines WeChat binding, and a long press picks a notice for deletion. Scroll paging
 * runs through a LaunchedEffect that turns the list state's visible items into a flow and passes
 * them to LoadMoreCollector. The item click handlers and the delete popup share two remembered
 * states, selected and dialogOpen. A long press must set selected before the popup's confirm
 * passes it to deleteFn.
 */
package com.zalnelix.ui.component

import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.Divider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.message.ResultStatus
import app.ui.theme.ExtendedTheme
import com.zalnelix.repository.im.SystemNotice
import com.zalnelix.repository.im.describeNotice
import com.zalnelix.repository.po.ToastOps
import com.zalnelix.repository.po.sendGroupMessage
import com.zalnelix.repository.store.UserStore
import com.zalnelix.repository.wxOpen.WeChatSdkManager
import com.zalnelix.ui.chat.DeletePopup
import com.zalnelix.ui.common.showSvgIcon
import com.zalnelix.ui.common.listFootView
import com.zalnelix.utils.DisplayFormatter
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged

@Composable
fun SystemMsgList(
    list: List<SystemNotice>,
    deleteFn: (SystemNotice) -> Unit,
    goDetail: (SystemNotice) -> Unit,
    hasMore: Boolean,
    isLoadingMore: Boolean,
    onLoadMore: () -> Unit,
) {
    // Whether the delete popup is shown; selectMessage sets it and dismissDialog clears it.
    val dialogOpen = remember { mutableStateOf(false) }
    // The notice the delete popup acts on. It starts as an empty SystemNotice and keeps the last
    // long-pressed item after the popup closes.
    val selected = remember { mutableStateOf<SystemNotice>(SystemNotice()) }
    val listState = rememberLazyListState()
    
    // 监听滚动并在需要时加载更多
    LaunchedEffect(hasMore, isLoadingMore, list.size) {
        // The effect restarts only when hasMore, isLoadingMore or the list size changes, and each
        // restart builds a new collector with fresh values. Between restarts the check sees the
        // values captured at its start. distinctUntilChanged drops equal visible-item lists, and
        // debounce waits for 50 ms without a new list, so rapid scroll frames yield one check.
        snapshotFlow { listState.layoutInfo.visibleItemsInfo }
            .distinctUntilChanged() // 仅在可见项变化时检查
            .debounce(50) // 添加防抖
            .collect(LoadMoreCollector(hasMore, isLoadingMore, list, onLoadMore))
    }
    
    LazyColumn(
        modifier = Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background),
        state = listState,
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        // Rows and footer are added into this LazyColumn's scope, and the row handlers share
        // selected and dialogOpen.
        buildLazyColumn(list, isLoadingMore, hasMore, goDetail, selected, dialogOpen)
    }

    // Confirming passes the currently selected notice to deleteFn; dismissing only clears
    // dialogOpen.
    DeletePopup(dialogOpen.value, {
        dismissDialog(dialogOpen)
    }, {
        deleteFn(selected.value)
    })
}

fun LazyListScope.buildLazyColumn(
    list: List<SystemNotice>,
    isLoadingMore: Boolean,
    hasMore: Boolean,
    goDetail: (SystemNotice) -> Unit,
    selected: MutableState<SystemNotice>,
    dialogOpen: MutableState<Boolean>
) {
    // The rows are given no keys, so Compose identifies them by position.
    items(list.size) { index -> buildMessageItem(list, goDetail, selected, dialogOpen, index) }

    // A non-empty list gets a loading or no-more footer while a load is running or when no pages
    // remain. An empty list gets the empty view, and a non-empty list with more pages and no load
    // running gets no footer. Both branches use the key footer.
    if (list.isNotEmpty() && (isLoadingMore || !hasMore)) {
        item(key = "footer") { buildFooterItem(isLoadingMore) }
    } else if (list.isEmpty()) {
        item(key = "footer") {
            SystemMsgListSingletons.emptyListLambda(this)
        }
    }
}

@Composable
fun LazyItemScope.buildMessageItem(
    list: List<SystemNotice>,
    goDetail: (SystemNotice) -> Unit,
    selected: MutableState<SystemNotice>,
    dialogOpen: MutableState<Boolean>,
    index: Int
) {
    // index comes from items(list.size), so it stays within the list passed in.
    val item = list[index]
    // A long press stores this notice and opens the delete popup, and a tap goes through
    // onMessageClick; both are handled by this Box for the whole row.
    Box(
        modifier = Modifier.fillMaxWidth().background(MaterialTheme.colorScheme.background).combinedClickable(onLongClick = {
            selectMessage(selected, item, dialogOpen)
        }, onClick = {
            // 点击行为
            onMessageClick(item, goDetail)
        }), contentAlignment = Alignment.Center
    ) {
        Column(
            modifier = Modifier.fillMaxWidth().background(MaterialTheme.colorScheme.background).padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Kind 137 gets a fixed binding title here and a fixed action label below, while other
            // kinds take their title from describeNotice.
            Column {
                // 标题部分
                Text(
                    text = if(item.kind == 137) "绑定微信提示" else item.describeNotice(),
                    color = MaterialTheme.colorScheme.onSurface,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Medium,
                    lineHeight = 21.sp
                )
                // 时间
                Text(
                    text = DisplayFormatter.formatRelativeTime(item.time),
                    color = Color(0xFF999999),
                    fontSize = 12.sp,
                    lineHeight = 18.sp
                )
                Spacer(Modifier.height(2.dp))
                // 内容描述
                Text(
                    text = item.censorDesc,
                    color = Color(0xFF666666),
                    fontSize = 14.sp,
                    lineHeight = 21.sp
                )
                // 分割线
                Divider(
                    modifier = Modifier.fillMaxWidth().padding(vertical = 16.dp),
                    color = ExtendedTheme.colors.divider,
                    thickness = 1.dp
                )
                // 底部操作区域
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = if (item.kind == 137) "绑定微信" else "查看详情",
                        color = MaterialTheme.colorScheme.onSurface,
                        fontSize = 14.sp
                    )
                    // 添加箭头图标
                    showSvgIcon(
                        path = "svg/arrow_r.svg",
                        contentDescription = "",
                        modifier = Modifier.size(12.dp),
                        color = ExtendedTheme.colors.icon
                    )
                }
            }
        }
    }
}

@Composable
fun LazyItemScope.buildFooterItem(isLoadingMore: Boolean) {
    // Loading shows the Default status and otherwise NoData. buildLazyColumn calls this only while
    // loading or when no pages remain.
    val status = if (isLoadingMore) ResultStatus.Default else ResultStatus.NoData
    listFootView(true, status) {}
}

/**
 * Stores the target before opening the popup, so its confirm acts on this notice.
 */
fun selectMessage(
    selected: MutableState<SystemNotice>,
    item: SystemNotice,
    dialogOpen: MutableState<Boolean>
) {
    selected.value = item
    dialogOpen.value = true
}

fun onMessageClick(item: SystemNotice, goDetail: (SystemNotice) -> Unit) {
    if (item.kind == 137) {
        // For kind 137, a user with an empty wxOpenId gets a WeChat auth request, and otherwise a
        // toast says WeChat is already bound; goDetail is never called for this kind.
        if (UserStore.currentUser().wxOpenId == "") WeChatSdkManager.sendAuthRequest() else sendGroupMessage(
            ToastOps("您已经绑定过微信")
        )
    } else {
        // Every other kind goes straight to the detail callback.
        goDetail(item)
    }
}

/**
 * Leaves selected unchanged; the next long press overwrites it.
 */
fun dismissDialog(dialogOpen: MutableState<Boolean>) {
    dialogOpen.value = false
}

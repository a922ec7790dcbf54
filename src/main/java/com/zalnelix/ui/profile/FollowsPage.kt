/*
 * Shows the current user's follow list as a searchable, paged lazy list where each row can open a
 * profile or toggle the follow relation. FollowsViewModel owns the list state, which is collected
 * into followsState and drives every row and the footer. One effect loads the first page, and a
 * second watches the layout for the invisible "footer" item so it can request the next page, using
 * the last entry's rowId as the cursor. Nickname search filters rows locally. A successful
 * relation toggle through RelationViewModel removes or replaces that row in FollowsViewModel by
 * its index.
 */
package com.zalnelix.ui.profile

import android.annotation.SuppressLint
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import com.zalnelix.repository.store.UserStore
import com.zalnelix.router.AppRouteActions
import com.zalnelix.router.OtherPageParam
import com.zalnelix.repository.common.show
import com.zalnelix.ui.discovery.SearchField as SearchUserBar
import com.zalnelix.ui.common.listFootView
import com.zalnelix.ui.component.commonTopBar
import com.zalnelix.utils.BlogVisibilityHelper
import com.zalnelix.viewModel.RelationViewModel
import com.zalnelix.viewModel.FollowsViewModel
import com.zalnelix.viewModel.OthersViewModel
import app.util.toDesignWidthDp

@SuppressLint("UnusedMaterial3ScaffoldPaddingParameter")
@RequiresApi(Build.VERSION_CODES.O)
@Composable
fun FollowsPage(navHostController: AppRouteActions, viewModelProvider: ViewModelProvider) {

    // viewModel() takes the page's own ViewModelStoreOwner, while the next two view models come
    // from the passed provider and are shared with anything else using it.
    val followsVM: FollowsViewModel = viewModel()
    val followsState = followsVM.getState().collectAsState()
    val othersVM: OthersViewModel = viewModelProvider[OthersViewModel::class]
    val relationVm: RelationViewModel = viewModelProvider[RelationViewModel::class]
    val listState = rememberLazyListState()
    val searchNickname = remember { mutableStateOf("") }

    LaunchedEffect(Unit) {

        // With no cursor this loads the first page, and the Unit key runs it once per entry into
        // composition, not on each recomposition.
        followsVM.fetchFollowList()
    }

    //处理列表滚动到底部 判断尾部是否可见的 (处理加载更多的情况)
    LaunchedEffect(listState) {
        // snapshotFlow emits a new value whenever layoutInfo changes, such as on a scroll or a
        // list size change, so every new layout that shows the footer starts another fetch.
        snapshotFlow { listState.layoutInfo }
            .collect { visibleItemsInfo ->
                for (item in visibleItemsInfo.visibleItemsInfo) {
                    if (item.key == "footer") {
                        followsVM.setLoading(true) //恢复加载状态
                        // The footer is only emitted when the list holds at least three entries,
                        // so seeing it means last() has an element. The next page's cursor comes
                        // from the last entry.
                        followsVM.fetchFollowList(followsState.value.followsList.last().rowId)
                    }
                }
            }
    }

    // The top bar shows the signed-in user's nickname from UserStore, and back goes through a
    // fresh AppRouteActions built around the same navHostController.
    Scaffold(
        modifier = Modifier,
        topBar = {
            commonTopBar(
                nickname = UserStore.currentUser.nickname,
                backAction = { AppRouteActions(navHostController).canNavigateBack() },
                canBack = true,
                showLine = true,
                actions = {}
            )
        },
        content = { innerPadding ->
            Column(modifier = Modifier.padding(innerPadding).imePadding(),) {
                // The search text lives only in this composable; while it is empty, every row
                // passes the filter below.
                SearchUserBar(searchNickname.value) { searchNickname.value = it }
                //用户列表UI
                LazyColumn(
                    modifier = Modifier.fillMaxWidth(),
                    state = listState
                ) {
                    // 循环列表，绘制列表项
                    itemsIndexed(followsState.value.followsList) { index, item ->
                        if (item.nickname.contains(searchNickname.value) || searchNickname.value.isEmpty()) {
                            val flag = followsState.value.flag
                            // Keyed on the item, so the same lambda instance is kept across
                            // recompositions until the row's data changes.
                            val openProfile = remember(navHostController, item) {
                                {
                                    AppRouteActions(navHostController).navigate(
                                        OtherPageParam(
                                            otherId = item.id,
                                            otherProfile = item.avatar,
                                            otherNickname = item.nickname
                                        )
                                    )
                                }
                            }
                            // Index is part of the key because the callback captures it; after a
                            // removal shifts entries, for example index 3 moving to 2, a new
                            // lambda holds the updated position.
                            val trigger = remember(relationVm, item, followsVM, index) {
                                {
                                    relationVm.toggleRelation(
                                        rel = item.rel,
                                        status = item.revRel,
                                        userId = item.id,
                                        onSuccess = { result ->
                                            when (result) {
                                                // A result of 0 means the relation was dropped, so
                                                // the row leaves the follow list.
                                                0 -> followsVM.removeItem(index)
                                                // A result of 1 keeps the row and stores the new rel
                                                // value in a copy; any other result leaves the list
                                                // unchanged.
                                                1 -> followsVM.replaceItem(index, item.copy(rel = result))
                                                else -> Unit
                                            }
                                        },
                                        onError = { it.show() }
                                    )
                                }
                            }
                            FansFollowItem(
                                item,
                                flag,
                                openProfile,
                                trigger,
                                BlogVisibilityHelper.label(item.rel, item.revRel),
                            )
                        }
                        // 这里用的是 index 普通分割线(最后一个不需要分割线)
                        if (index == followsState.value.followsList.size - 1) return@itemsIndexed
                        // Divider between rows; for a list of size 5, index 4 returns early above,
                        // so only four spacers are drawn.
                        Spacer(
                            modifier = Modifier.height(1.toDesignWidthDp()),
                        )
                    }
                    //尾部动作
                    // 至少三行才显示
                    if (followsState.value.followsList.size >= 3) {
                        // An empty item whose only role is its key, which the scroll watcher looks
                        // for. Lists shorter than three entries never emit it, so they never page.
                        item(
                            key = "footer",
                            content = {}
                        )
                    }
                    // Always appended after the footer marker, this item shows the load-more state
                    // and offers a retry.
                    item {
                        //底部显示加载状态
                        listFootView(followsState.value.isLoadMore, followsState.value.loadResp) {
                            // A retry reuses the last entry's cursor, the same one the scroll
                            // watcher uses.
                            followsVM.fetchFollowList(followsState.value.followsList.last().rowId)
                        }
                    }
                }
            }
        }
    )
}

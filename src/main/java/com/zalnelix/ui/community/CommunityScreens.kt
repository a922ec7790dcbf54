/*
 * Five community pages (center, detail, create or edit, norms, and admins) all read one
 * CommunityViewModel from the given store owner and send it CommunityAction intents. Each page
 * collects uiState and draws its own slice of it: center, detail, create or admin.
 * communityViewModel starts the collector that hands the model's events to PublishEventHandler.
 * Pages opened with the same owner share the loaded detail, which is why the norms and admin pages
 * load it only when the held community differs from the one asked for.
 */
package com.zalnelix.ui.community

import android.app.Activity
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import app.community.CommunityAction
import app.community.CommunityTab
import app.dto.resp.CommunityDto
import com.zalnelix.repository.store.UserStore
import com.zalnelix.router.AppRouteActions
import com.zalnelix.router.CommunityNormsParam
import com.zalnelix.ui.component.commonTopBar
import com.zalnelix.ui.discovery.SearchField
import com.zalnelix.viewModel.community.CommunityViewModel

/** The community view model of the app's store owner, its events (toasts, navigation) handled for [navActions]. */
@Composable
private fun communityViewModel(navActions: AppRouteActions, owner: ViewModelStoreOwner): CommunityViewModel {
    // viewModel(owner) returns the instance already stored for that owner, creating it only the
    // first time, so every page given the same owner works on the same state.
    val vm: CommunityViewModel = viewModel(owner)
    // Keyed on the instance, the collector starts when the page enters composition and is
    // cancelled when it leaves.
    LaunchedEffect(vm) { vm.effect.collect(PublishEventHandler(navActions, null)) }
    return vm
}

/** The community center: search, the recommended and joined lists, and the way to create one. */
@Composable
fun CommunityCenterPage(navActions: AppRouteActions, viewModelStoreOwner: ViewModelStoreOwner) {
    val vm = communityViewModel(navActions, viewModelStoreOwner)
    val center = vm.uiState.collectAsState().value.center
    // The field is seeded from the stored keyword only on first composition; later changes to
    // searchKeyword do not overwrite what the user types.
    val query = remember { mutableStateOf(center.searchKeyword) }
    // Keyed on Unit, the center list loads once each time the page enters composition, not on
    // recomposition.
    LaunchedEffect(Unit) { vm.handleIntent(CommunityAction.LoadCenter(true)) }
    Column(Modifier.fillMaxSize()) {
        commonTopBar(title = "社区", onBack = { navActions.navigateBack() })
        Row(Modifier.fillMaxWidth().padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) { SearchField(query.value) { query.value = it } }
            TextButton(onClick = { vm.handleIntent(CommunityAction.SearchCenter(query.value)) }) { Text("搜索社区") }
        }
        Row(Modifier.fillMaxWidth().padding(horizontal = 12.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            TextButton(onClick = { vm.handleIntent(CommunityAction.ChangeCenterTab(CommunityTab.Recommend)) }) { Text("推荐") }
            TextButton(onClick = { vm.handleIntent(CommunityAction.ChangeCenterTab(CommunityTab.Joined)) }) { Text("已加入") }
            // Id 0 opens the create page in create mode, since that page treats only a positive id
            // as an edit.
            TextButton(onClick = { navActions.navigateToCommunityEdit(0) }) { Text("创建社区") }
        }
        val list = if (center.selectedTab == CommunityTab.Recommend) center.recommendList else center.joinedList
        // The empty hint waits until loading ends, so a first load does not flash it.
        if (list.isEmpty() && !center.loading) Text("暂无社区", Modifier.padding(24.dp))
        LazyColumn(Modifier.weight(1f)) {
            items(list, key = { it.id }) { community ->
                CommunityRow(community) { navActions.openCommunity(community.id, community.communityNo) }
            }
        }
    }
}

@Composable
private fun CommunityRow(community: CommunityDto, onClick: () -> Unit) {
    Column(Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 16.dp, vertical = 10.dp)) {
        Text(community.name)
        Text("${community.joinUserCount} 人加入" + if (community.joinPayEnabled) " · 付费社区" else "")
    }
}

/** A community: what it is about, joining (paying where it is paid) or leaving it, its norms, admins and posts. */
@Composable
fun CommunityDetailPage(
    communityId: Long,
    communityNo: String,
    navActions: AppRouteActions,
    viewModelStoreOwner: ViewModelStoreOwner,
    sharedTransitionScope: SharedTransitionScope,
    animatedContentScope: AnimatedContentScope,
) {
    val vm = communityViewModel(navActions, viewModelStoreOwner)
    val detail = vm.uiState.collectAsState().value.detail
    val activity = LocalContext.current as? Activity
    // Both ids are keys, so opening another community restarts the effect; detail here is the
    // value from the composition that launched it.
    LaunchedEffect(communityId, communityNo) {
        // Another community's detail is dropped first; this one's is refreshed on every return.
        if (detail.community?.id != communityId) vm.handleIntent(CommunityAction.LeaveDetailPage)
        vm.handleIntent(CommunityAction.LoadDetail(communityId, communityNo, true))
    }
    val community = detail.community
    Column(Modifier.fillMaxSize()) {
        commonTopBar(title = community?.name ?: "社区", onBack = { navActions.navigateBack() })
        // Until a community is held, the column shows only the loading text, and the pay dialog
        // below stays closed because it also needs community.
        if (community == null) {
            Text(if (detail.isLoading) "加载中…" else "", Modifier.padding(24.dp))
            return@Column
        }
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            Text(community.description.summary)
            Text("${community.joinUserCount} 人加入 · ${community.blogCount} 篇作品")
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                TextButton(onClick = { navActions.navigator().navigate(CommunityNormsParam(community.id), false) }) { Text("社区规范") }
                // The admin and edit buttons show only when the stored user id equals the creator
                // id.
                if (community.creatorId == UserStore.getUserId()) {
                    TextButton(onClick = { navActions.navigateToCommunityAdmin(community.id) }) { Text("管理员") }
                    TextButton(onClick = { navActions.navigateToCommunityEdit(community.id) }) { Text("编辑社区") }
                }
            }
            when {
                // The first true branch wins: a status of -2 replaces every join button with text,
                // a joined user gets the leave button, a paid community opens the pay dialog, and
                // any other community is joined directly.
                community.status == -2 -> Text("社区已解散")
                community.hasJoin -> Button(onClick = { vm.handleIntent(CommunityAction.CancelJoinCommunity) }) { Text("退出社区") }
                // While a payment runs, the button is disabled and shows its paying label, so no
                // second payment can start from it.
                community.joinPayEnabled -> Button(
                    onClick = { vm.handleIntent(CommunityAction.ShowJoinDialog) },
                    enabled = !detail.isPaying
                ) { Text(if (detail.isPaying) "支付中…" else "付费加入 ¥${community.joinAmountYuan}") }
                else -> Button(onClick = { vm.handleIntent(CommunityAction.JoinCommunity) }) { Text("加入社区") }
            }
        }
        // The posts list is drawn whether or not the user has joined; only this hint depends on
        // hasJoin.
        if (!community.hasJoin) Text("加入社区后可查看作品", Modifier.padding(16.dp))
        LazyColumn(Modifier.weight(1f)) {
            items(detail.blogs, key = { it.id }) { blog ->
                Text(blog.content, Modifier.fillMaxWidth().clickable { navActions.navigateToTopicDetail(blog.id) }.padding(16.dp))
            }
        }
    }
    if (detail.isShowJoinDialog && community != null) {
        // The dialog is dismissed before paying; without an Activity in the context, only the
        // dismissal happens.
        val pay = { kind: Int ->
            vm.handleIntent(CommunityAction.DismissJoinDialog)
            activity?.let { vm.handleIntent(CommunityAction.PayJoinCommunity(kind, it)) }
        }
        // The confirm button pays with kind 1 and the dismiss button with kind 2; tapping outside
        // only closes the dialog.
        AlertDialog(
            onDismissRequest = { vm.handleIntent(CommunityAction.DismissJoinDialog) },
            title = { Text("付费加入") },
            text = { Text("加入「${community.name}」需支付 ¥${community.joinAmountYuan}") },
            confirmButton = { TextButton(onClick = { pay(1) }) { Text("微信支付") } },
            dismissButton = { TextButton(onClick = { pay(2) }) { Text("支付宝支付") } },
        )
    }
}

/** Creates a community (or edits it when [communityId] is positive): avatar, name, summary, norms, paid joining. */
@Composable
fun CommunityCreatePage(communityId: Long, navActions: AppRouteActions, viewModelStoreOwner: ViewModelStoreOwner) {
    val vm = communityViewModel(navActions, viewModelStoreOwner)
    val create = vm.uiState.collectAsState().value.create
    // Keyed on communityId, the form is prepared again whenever a different id is opened.
    LaunchedEffect(communityId) { vm.handleIntent(CommunityAction.PrepareCreate(communityId)) }
    // A cancelled pick yields a null uri and leaves the cover unchanged.
    val pick = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        uri?.let { vm.handleIntent(CommunityAction.UpdateCover(it)) }
    }
    Column(Modifier.fillMaxSize()) {
        commonTopBar(title = if (communityId > 0) "编辑社区" else "创建社区", onBack = { navActions.navigateBack() })
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            TextButton(onClick = { pick.launch("image/*") }) {
                // Either a newly picked uri or an existing cover url marks the avatar as chosen.
                Text(if (create.coverUri.toString().isNotEmpty() || create.cover.isNotEmpty()) "已选择社区头像" else "选择社区头像")
            }
            OutlinedTextField(create.name, { vm.handleIntent(CommunityAction.UpdateName(it)) }, Modifier.fillMaxWidth(), label = { Text("社区名称") })
            OutlinedTextField(create.summary, { vm.handleIntent(CommunityAction.UpdateSummary(it)) }, Modifier.fillMaxWidth(), label = { Text("社区介绍") })
            OutlinedTextField(create.normsText, { vm.handleIntent(CommunityAction.UpdateNorms(it)) }, Modifier.fillMaxWidth(), label = { Text("社区规范（每行一条）") })
            // The whole row toggles; the switch gets a null callback, so a tap on it is handled by
            // the row alone.
            Row(Modifier.toggleable(create.joinPayEnabled) { vm.handleIntent(CommunityAction.UpdateJoinPayEnabled(it)) }, verticalAlignment = Alignment.CenterVertically) {
                Text("付费加入", Modifier.weight(1f))
                Switch(create.joinPayEnabled, null)
            }
            // The amount field is composed only while paid joining is on.
            if (create.joinPayEnabled) {
                OutlinedTextField(create.joinAmount, { vm.handleIntent(CommunityAction.UpdateJoinAmount(it)) }, Modifier.fillMaxWidth(), label = { Text("加入金额（元）") })
            }
            // Submitting is enabled by create.canSubmit alone; the button itself checks no fields.
            Button(onClick = { vm.handleIntent(CommunityAction.SubmitCreate) }, enabled = create.canSubmit, modifier = Modifier.fillMaxWidth()) {
                Text(if (communityId > 0) "保存" else "创建")
            }
        }
    }
}

/** The norms of a community, one rule a line. */
@Composable
fun CommunityNormsPage(communityId: Long, navActions: AppRouteActions, viewModelStoreOwner: ViewModelStoreOwner) {
    val vm = communityViewModel(navActions, viewModelStoreOwner)
    val community = vm.uiState.collectAsState().value.detail.community
    LaunchedEffect(communityId) {
        // community is the value from the composition that started the effect; the detail is
        // loaded only when it holds another community or none.
        if (community?.id != communityId) vm.handleIntent(CommunityAction.LoadDetail(communityId, "", true))
    }
    Column(Modifier.fillMaxSize()) {
        // An empty or missing norms title falls back to the default title.
        commonTopBar(title = community?.norms?.title?.ifEmpty { null } ?: "社区规范", onBack = { navActions.navigateBack() })
        // Rules are numbered from 1, so the first reads 1. followed by its text; a community
        // without norms draws no lines.
        community?.norms?.items.orEmpty().forEachIndexed { i, rule -> Text("${i + 1}. $rule", Modifier.padding(horizontal = 16.dp, vertical = 6.dp)) }
    }
}

/** The creator's admin list: members made admins, or taken back. */
@Composable
fun CommunityAdminPage(communityId: Long, navActions: AppRouteActions, viewModelStoreOwner: ViewModelStoreOwner) {
    val vm = communityViewModel(navActions, viewModelStoreOwner)
    val state = vm.uiState.collectAsState().value
    val adminIds = state.detail.community?.adminIds.orEmpty()
    // adminIds is a key, so any change to the held community's admin list reloads both the admins
    // and the candidates.
    LaunchedEffect(communityId, adminIds) {
        if (state.detail.community?.id != communityId) vm.handleIntent(CommunityAction.LoadDetail(communityId, "", true))
        vm.handleIntent(CommunityAction.LoadCommunityAdmins(communityId))
        vm.handleIntent(CommunityAction.LoadCommunityAdminCandidates(communityId, true))
    }
    Column(Modifier.fillMaxSize()) {
        commonTopBar(title = "社区管理员", onBack = { navActions.navigateBack() })
        LazyColumn(Modifier.weight(1f)) {
            item { Text("管理员", Modifier.padding(16.dp)) }
            // Keys get an a or c prefix because both lists sit in one LazyColumn and a user may
            // appear in each; without the prefix, equal ids would collide.
            items(state.admin.admins, key = { "a${it.id}" }) { user ->
                Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp), verticalAlignment = Alignment.CenterVertically) {
                    Text(user.nickname, Modifier.weight(1f))
                    TextButton(onClick = { vm.handleIntent(CommunityAction.RemoveCommunityAdmin(communityId, user.id)) }) { Text("移除") }
                }
            }
            item { Text("成员", Modifier.padding(16.dp)) }
            // Candidates already in adminIds are left out, matched by userId, while admins are
            // keyed by id.
            items(state.admin.candidates.filter { it.userId !in adminIds }, key = { "c${it.userId}" }) { user ->
                Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp), verticalAlignment = Alignment.CenterVertically) {
                    Text(user.nickname, Modifier.weight(1f))
                    // Adding is disabled while a submission runs; removing has no such check.
                    TextButton(
                        onClick = { vm.handleIntent(CommunityAction.AddCommunityAdmin(communityId, user.userId)) },
                        enabled = !state.admin.submitting
                    ) { Text("设为管理员") }
                }
            }
        }
    }
}

/*
 * Draws an organiser's page from HomePageViewModel, which the screen asks to load and then only
 * reads through its state flow. Loading starts from param.busId with the party status filter, and
 * runs again whenever the id changes. Further loading is left to AutoLoadCollector, which is
 * handed each change of the list's canScrollForward. The follow and block labels read relation
 * from the state, where 1 shows followed and 2 shows blocked. Both taps go to the view model, so
 * the labels change only when it publishes a new state.
 */
package com.zalnelix.ui.party

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import app.util.clickableWithoutRipple
import com.zalnelix.business.HomePage.HomePageViewModel
import com.zalnelix.router.AppRouteActions
import com.zalnelix.router.BusDetailParam
import party.BusScaffold

/**
 * The organiser's page: name, fans and parties, with follow and block; the list loads on as it
 * reaches its end, and a party opens its detail.
 */
@Composable
fun BusDetailScreen(
    navController: AppRouteActions,
    viewModelStoreOwner: ViewModelStoreOwner,
    param: BusDetailParam,
    onBack: () -> Unit,
) {
    val vm: HomePageViewModel = viewModel(viewModelStoreOwner)
    val state = vm.state.collectAsState()
    // The status filter starts at 1 and is only read on this page; the same holder goes to the
    // first load and to the collector.
    val selectedPartyStatus = remember { mutableStateOf(1) }
    val listState = rememberLazyListState()
    LaunchedEffect(param.busId) { vm.loadBusInfo(param.busId, selectedPartyStatus.value) }
    LaunchedEffect(listState) {
        // snapshotFlow emits only when canScrollForward changes, for example to false once the
        // last party is in view, not on every scroll frame.
        snapshotFlow { listState.canScrollForward }.collect(AutoLoadCollector(vm, param, state, selectedPartyStatus))
    }
    val bus = state.value.bus
    BusScaffold(topBar = {
        Row(Modifier.fillMaxWidth().padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            Text("返回", Modifier.clickableWithoutRipple { onBack() }.padding(end = 12.dp))
            // With no bus yet, or a blank name from the backend, the title falls back to the name
            // the route passed in, so it shows before the load ends.
            Text(bus?.busInfo?.busName?.ifBlank { null } ?: param.busName, fontWeight = FontWeight.Bold)
        }
    }) {
        Column(Modifier.padding(horizontal = 16.dp)) {
            // Both counts read 0 until the bus is loaded.
            Text("粉丝 ${bus?.fansCount ?: 0}  活动 ${bus?.partyCount ?: 0}", fontSize = 12.sp)
            Row(Modifier.padding(vertical = 8.dp)) {
                Text(if (state.value.relation == 1) "已关注" else "关注", Modifier.clickableWithoutRipple { vm.toggleFollow() }.padding(end = 16.dp))
                Text(if (state.value.relation == 2) "已拉黑" else "拉黑", Modifier.clickableWithoutRipple { vm.toggleBlacklist() })
            }
            LazyColumn(state = listState) {
                // Parties are keyed by id so rows keep their identity when more are appended.
                items(state.value.partyData, key = { it.id }) { party ->
                    Text(party.title, Modifier.fillMaxWidth().clickableWithoutRipple { navController.navigateToUserPartyDetail(party.id) }.padding(vertical = 10.dp))
                }
            }
        }
    }
}

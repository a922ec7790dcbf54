/*
 * Three order screens that share state through the view models of one ViewModelProvider. The buy
 * page reads the current party from PartyViewModel, creates an order through
 * UserPartyOrderViewModel, starts payOrder and opens the order list. The list page loads orders
 * from BusOrderViewModel. A tap on an order asks that same view model for its detail and then
 * navigates. The detail page reads currentOrderDetail from it and fetches the check-in code
 * through UserPartyOrderViewModel. All amounts are in fen and go through orderPrice, and all
 * statuses go through orderStatus.
 */
package com.zalnelix.ui.party.UserPartyOrder

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.Button
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import android.app.Activity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.ViewModelProvider
import com.zalnelix.business.HomePage.BusOrderViewModel
import com.zalnelix.repository.store.UserStore
import com.zalnelix.router.AppRouteActions
import com.zalnelix.router.NavigationItem
import com.zalnelix.ui.component.commonTopBar
import com.zalnelix.viewModel.party.PartyViewModel
import io.github.alexzhirkevich.qrose.rememberQrCodePainter
import java.util.Locale

/**
 * Divides fen by 100 and formats with Locale.US, so the separator is always a dot whatever the
 * device locale: 1999 gives "¥19.99" and 5 gives "¥0.05".
 */
private fun orderPrice(fen: Long): String = "¥" + String.format(Locale.US, "%.2f", fen / 100.0)

/** An order's status as the backend keeps it: 0 unpaid, 1 paid, 2 checked in, 3 closed. */
private fun orderStatus(status: Int): String = when (status) {
    // A code outside 0 to 3 falls to the else branch, so an unknown status shows as an empty
    // label.
    0 -> "待支付"
    1 -> "已支付"
    2 -> "已核销"
    3 -> "已关闭"
    else -> ""
}

/**
 * The buy page of the party the detail page holds: the ticket is chosen, then 去支付 orders it, starts the
 * pay call and opens the order list.
 */
@Composable
fun UserPartyBuyPage(navActions: AppRouteActions, viewModelProvider: ViewModelProvider) {
    // The party comes from PartyViewModel in the same provider, so this page shows whichever party
    // currentParty held when the user arrived, and it recomposes if that state changes.
    val partyState by viewModelProvider[PartyViewModel::class.java].partyState.collectAsState()
    val orderVm = viewModelProvider[UserPartyOrderViewModel::class.java]
    val party = partyState.currentParty
    // Only a tap on the ticket row sets chosen, and nothing here clears it. Until that tap the pay
    // button stays disabled.
    var chosen by remember { mutableStateOf(false) }
    // This flag disables the button while createOrder is in flight, so repeated taps cannot start
    // a second order.
    var paying by remember { mutableStateOf(false) }
    val context = LocalContext.current
    Scaffold(
        topBar = { commonTopBar(title = "确认订单", onBack = { navActions.navigateBack() }) },
        bottomBar = {
            Button(
                onClick = {
                    paying = true
                    orderVm.createOrder(party.id) { order ->
                        paying = false
                        // paying is reset before this check, so the button is enabled again
                        // whatever the result. A null order leaves the user on this page, where
                        // they can retry.
                        if (order != null) {
                            // The pay call shows its own answer; the list shows the order as the backend keeps it.
                            orderVm.payOrder(context as Activity) { _, _ -> }
                            // Navigation happens right after payOrder is started. It does not wait
                            // for the pay result, so the list loads the order in whatever state
                            // the backend then reports.
                            navActions.navigateTo(NavigationItem.BusOrderManager)
                        }
                    }
                },
                enabled = chosen && !paying,
                modifier = Modifier.fillMaxWidth().padding(16.dp),
            ) { Text("去支付") }
        },
    ) { padding ->
        Column(Modifier.padding(padding).padding(16.dp)) {
            Text(party.title, fontSize = 18.sp, fontWeight = FontWeight.Bold)
            Text(party.address, fontSize = 13.sp)
            // The whole row is the tap target. The check icon appears only once chosen is true.
            Row(
                Modifier.fillMaxWidth().clickable { chosen = true }.padding(vertical = 16.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text("门票", Modifier.weight(1f))
                Text(orderPrice(party.price), color = MaterialTheme.colorScheme.primary)
                if (chosen) Icon(Icons.Filled.CheckCircle, "已选", Modifier.padding(start = 8.dp))
            }
        }
    }
}

/** The orders the user bought or that are of their parties, with their status; one opens its detail. */
@Composable
fun BusOrderManagerPage(navActions: AppRouteActions, viewModelProvider: ViewModelProvider) {
    val vm = viewModelProvider[BusOrderViewModel::class.java]
    val state by vm.busState.collectAsState()
    // The Unit key runs loadOrders once each time this page enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) { vm.loadOrders() }
    Scaffold(topBar = { commonTopBar(title = "订单", onBack = { navActions.navigateBack() }) }) { padding ->
        LazyColumn(Modifier.padding(padding)) {
            // Only the BusPartyPaymentOrder entries of busOrderList are listed, and all other
            // kinds are skipped. Order ids become LazyColumn keys, so they must be unique in the
            // list.
            items(state.busOrderList.filterIsInstance<BusPartyPaymentOrder>(), key = { it.id }) { order ->
                Row(
                    Modifier.fillMaxWidth().clickable {
                        // The detail is requested before navigating because the detail page reads
                        // currentOrderDetail from this same BusOrderViewModel. It shows the
                        // requested order once that state is updated.
                        vm.loadOrderDetail(order.id)
                        navActions.navigateTo(NavigationItem.BusPartyOrderDetail)
                    }.padding(16.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(order.partyTitle, Modifier.weight(1f))
                    Text(orderPrice(order.paymentAmount), Modifier.padding(horizontal = 8.dp))
                    Text(orderStatus(order.status), color = MaterialTheme.colorScheme.primary)
                }
                HorizontalDivider()
            }
        }
    }
}

/** One order: its party, number, buyer, amount and status; the buyer's paid ticket also its check-in code. */
@Composable
fun BusPartyOrderDetailPage(navActions: AppRouteActions, viewModelProvider: ViewModelProvider) {
    val state by viewModelProvider[BusOrderViewModel::class.java].busState.collectAsState()
    val order = state.currentOrderDetail
    val orderVm = viewModelProvider[UserPartyOrderViewModel::class.java]
    val qrCode = orderVm.orderState.collectAsState().value.qrCode
    // ticket holds only when the viewer is the buyer and the status is 1. Other buyers' orders and
    // orders in any other status never fetch or show a code.
    val ticket = order.userId == UserStore.getUserId() && order.status == 1
    // Keyed on both the order id and ticket, the fetch runs again when currentOrderDetail switches
    // to a different order or when ticket becomes true after the detail arrives.
    LaunchedEffect(order.id, ticket) { if (ticket) orderVm.fetchQrCode(order.id) }
    Scaffold(topBar = { commonTopBar(title = "订单详情", onBack = { navActions.navigateBack() }) }) { padding ->
        Column(Modifier.padding(padding).padding(16.dp)) {
            Text(order.partyTitle, fontSize = 18.sp, fontWeight = FontWeight.Bold)
            Text("订单号：${order.orderNo}")
            Text("购买人：${order.userNickname}")
            Text("金额：${orderPrice(order.paymentAmount)}")
            Text("状态：${orderStatus(order.status)}")
            // The code is drawn only after qrCode is non-empty. The white background and the inner
            // 8dp padding keep a light margin around it whatever the theme.
            if (ticket && qrCode.isNotEmpty()) Image(rememberQrCodePainter(qrCode), "核销码",
                Modifier.padding(top = 16.dp).size(200.dp).background(Color.White).padding(8.dp))
        }
    }
}

/*
 * Loads a business's orders and a single order's detail over HTTP into one BusState flow.
 * loadOrderDetail posts the order id and stores the returned order in currentOrderDetail.
 * loadOrders posts the current busOrderState filter and refills busOrderList with the results.
 * Both requests run in viewModelScope. When a result is an ApiError, the state is left unchanged,
 * apart from loadOrders ending its refresh.
 */
package com.zalnelix.business.HomePage

import android.util.Log
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.bus.apply.FromJsonBusPartyPaymentOrder
import app.bus.apply.PartyOrderReqDto
import app.bus.apply.ToJsonPartyOrderReq
import com.zalnelix.repository.common.ApiError
import com.zalnelix.repository.http.MediaHttp
import com.zalnelix.ui.party.UserPartyOrder.BusPartyPaymentOrder
import com.zalnelix.utils.JsonUtils
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** The order list's filter: an order status, -1 for all. */
@kotlinx.serialization.Serializable
data class BusOrderListReq(val status: Int = -1)

class BusOrderViewModel : ViewModel() {
    val busState = MutableStateFlow(BusState())
    private var selectedIndex = mutableStateOf(1)// 底部导航栏当前下标
    private var tabCurrentIndex = mutableStateOf(0)

    fun loadOrderDetail(orderId:Long){
        viewModelScope.launch {
            val res = MediaHttp.requestJson(
                ToJsonPartyOrderReq(JsonUtils),
                FromJsonBusPartyPaymentOrder(JsonUtils),
                "POST",
                "${MediaHttp.getHost()}/bus/orders/detail",
                PartyOrderReqDto(
                    orderId,
                ),
                emptyMap(),
                true
            ).await()
            val result = res.unwrap()
            // anything that is not an error is the order detail
            if (result !is ApiError) {
                // A non-error result here is cast to BusPartyPaymentOrder and replaces the
                // previous detail through copy.
                val detail = result as BusPartyPaymentOrder
                Log.d("BusGetOrderDetail", "detail: $detail")
                busState.update { it.copy(currentOrderDetail = detail) }
            }
        }
    }

    /** The orders of busOrderState (-1 all) that the user bought or that are of their parties, into busOrderList. */
    fun loadOrders() {
        // Setting isRefreshing before launching means the refresh indicator shows before the
        // request starts.
        busState.update { it.copy(isRefreshing = true) }
        viewModelScope.launch {
            // The status filter is read once at launch, so a later change to busOrderState only
            // applies on the next call.
            val result = MediaHttp.requestJson<List<BusPartyPaymentOrder>>(BusOrderListReq(busState.value.busOrderState),
                "${MediaHttp.getHost()}/bus/orders/find", "POST").await().unwrap()
            // The list is cleared and refilled in place rather than through copy, and
            // SnapshotStateList makes that change observable to Compose.
            if (result !is ApiError) busState.value.busOrderList.apply { clear(); addAll(result as List<*>) }
            // This also runs after an error, so refreshing always ends, and hasMore is always
            // false because there is no paging.
            busState.update { it.copy(isRefreshing = false, hasMore = false) }
        }
    }
}

package com.zalnelix.ui.party.UserPartyOrder

import android.app.Activity
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.bus.apply.ApplyRepository
import app.bus.apply.PartyOrderReqDto
import app.dto.resp.Blog
import com.zalnelix.repository.common.ApiError
import com.zalnelix.repository.http.MediaHttp
import com.zalnelix.repository.record.PaymentManager
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class UserPartyOrderViewModel : ViewModel() {
    val orderState = MutableStateFlow(UserPartyOrderState())

    fun updateOrder(order: PartyPaymentOrder) {
        // copy keeps isRefreshing and qrCode; only the order is replaced.
        orderState.value = orderState.value.copy(currentPartyOrder = order)
    }

    fun clear() {
        orderState.value = orderState.value.copy(currentPartyOrder = PartyPaymentOrder())
    }

    fun fetchOrder(id: String) {
        // Reset first so a previous order is not shown while this one loads.
        clear()
        viewModelScope.launch {
            // id must parse as a Long; otherwise toLong throws inside the launched coroutine.
            ApplyRepository.findPartyOrderByOrderId(PartyOrderReqDto(id.toLong())) { order ->
                Log.d("findPartyOrderByOrderId", "order: $order")
                updateOrder(order)
            }
        }
    }

    /** Orders one ticket of [partyId]; the new (unpaid) order becomes the current one. [onDone] gets it, or null. */
    fun createOrder(partyId: Long, onDone: (PartyPaymentOrder?) -> Unit) {
        viewModelScope.launch {
            val result = MediaHttp.requestJson<PartyPaymentOrder>(PartyOrderReqDto(partyId), MediaHttp.getHost() + "/party/orders/create", "POST").await().unwrap()
            if (result !is ApiError) updateOrder(result as PartyPaymentOrder)
            onDone(result as? PartyPaymentOrder)
        }
    }

    /** Pays the current order to its organiser through Alipay; the order is read again once the pay call answers. */
    fun payOrder(activity: Activity, onAnswer: (Boolean, String) -> Unit) {
        val order = orderState.value.currentPartyOrder
        PaymentManager.payByApp(Blog(id = order.id, userId = order.busUserId), activity, order.paymentAmount, 0, 0) { ok, msg ->
            fetchOrder(order.id.toString())
            onAnswer(ok, msg)
        }
    }

}

package com.zalnelix.ui.party.UserPartyOrder

import android.app.Activity
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.bus.apply.ApplyRepository
import app.bus.apply.PartyOrderReqDto
import app.dto.request.CreateOrderReq
import app.dto.request.CreateOrderResp
import app.dto.request.RewordType
import app.message.MessageTranslator
import com.zalnelix.repository.common.ApiError
import com.zalnelix.repository.http.MediaHttp
import com.zalnelix.repository.zfbOpen.AlipayAuthManager
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import java.math.BigDecimal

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

    /** Asks for the check-in code of the current user's paid ticket [orderId] into qrCode (empty until it comes). */
    fun fetchQrCode(orderId: Long) {
        orderState.value = orderState.value.copy(qrCode = "")
        viewModelScope.launch {
            val code = ApplyRepository.createQrCode(PartyOrderReqDto(orderId)).await().unwrap()
            if (code !is ApiError) orderState.value = orderState.value.copy(qrCode = code as String)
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

    /** Pays the current order as an Alipay order of its ticket (goods: the party) at its price in yuan, as the buy page offers;
     *  a free ticket needs no payment. The order is read again once the pay call answers. */
    fun payOrder(activity: Activity, onAnswer: (Boolean, String) -> Unit) {
        val order = orderState.value.currentPartyOrder
        if (order.paymentAmount <= 0L) return onAnswer(true, "")
        viewModelScope.launch {
            val sign = MediaHttp.requestJson<String>(RewordType(kind = 2), MediaHttp.getHost() + "/service/pay/getSing", "POST").await().unwrap()
            val price = BigDecimal(order.paymentAmount).movePointLeft(2).toPlainString()
            val resp = if (sign is ApiError) sign else MediaHttp.requestJson<CreateOrderResp>(
                CreateOrderReq(order.partyId, price, 2, sign as String, order.busUserId, order.orderNo, order.orderDesc),
                MediaHttp.getHost() + "/service/pay/createOrder", "POST").await().unwrap()
            if (resp is ApiError) return@launch onAnswer(false, MessageTranslator.translate(resp.message))
            AlipayAuthManager.payWithAlipay(activity, (resp as CreateOrderResp).payParams.ali) { result ->
                fetchOrder(order.id.toString())
                onAnswer(result == "9000", result)
            }
        }
    }
}

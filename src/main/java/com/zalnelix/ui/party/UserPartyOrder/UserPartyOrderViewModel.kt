package com.zalnelix.ui.party.UserPartyOrder

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.bus.apply.ApplyRepository
import app.bus.apply.PartyOrderReqDto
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

}

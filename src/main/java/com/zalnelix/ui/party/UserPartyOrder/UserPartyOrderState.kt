/*
 * Holds the current order, a refresh flag and a QR code string, each with an empty default.
 */
package com.zalnelix.ui.party.UserPartyOrder

data class UserPartyOrderState(
    val currentPartyOrder: PartyPaymentOrder = PartyPaymentOrder(),
    val isRefreshing: Boolean = false,
    val qrCode: String = ""
)

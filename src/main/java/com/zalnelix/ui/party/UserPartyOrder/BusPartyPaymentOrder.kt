/*
 * Holds one party payment order as a flat record that ties the paying user to the bus user and to
 * the party's title, address, cover, start time and status.
 */
package com.zalnelix.ui.party.UserPartyOrder

import kotlinx.serialization.Serializable

/**
 * The plugin-generated serializer lets decoding skip any key, since each property has a default of
 * zero or an empty string.
 */
@Serializable
data class BusPartyPaymentOrder(
    val busNickname: String = "",
    val busProfile: String = "",
    val busUserId: Long = 0,
    val createTime: Long = 0,
    val id: Long = 0,
    val orderDesc: String = "",
    val orderNo: String = "",
    val partyAddress: String = "",
    val partyCover: String = "",
    val partyId: Long = 0,
    val partyStartTime: Long = 0,
    val partyStatus: Long = 0,
    val partyTitle: String = "",
    val paymentAmount: Long = 0,
    val paymentChannel: Long = 0,
    val paymentTime: Long = 0,
    val registrationId: Long = 0,
    val status: Int = 0,
    val updatedTime: Long = 0,
    val userId: Long = 0,
    val userNickname: String = "",
    val userProfile: String = "",
    val refundReason:String=""
)

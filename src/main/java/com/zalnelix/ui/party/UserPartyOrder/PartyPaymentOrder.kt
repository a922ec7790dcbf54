/*
 * Holds one party payment order as an immutable serializable record that joins order, payment,
 * refund, timing and party display fields with an optional nested UserRealResponse.
 */
package com.zalnelix.ui.party.UserPartyOrder

import app.dto.resp.UserRealResponse
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so kotlinx.serialization can decode input that lacks any field;
 * status then reads -1 while other numbers read 0, and userRealList stays null.
 */
@Serializable
data class PartyPaymentOrder(
    val id: Long=0,

    // 订单信息
    val orderNo: String="",
    val partyId: Long=0,
    val userId: Long=0,
    val busUserId: Long=0,
    val busProfile: String="",
    val busNickname: String="",

    // 支付信息
    val paymentAmount: Long=0,
    val paymentChannel: Byte=0,
    val status: Int=-1,
    val paymentTime: Long=0,
    val expireTime: Long=0,

    // 订单描述
    val orderDesc: String="",

    // 退款信息
    val refundReason: String="",
    val refundAmount: Long=0,

    // 时间信息
    val createTime: Long=0,
    val updateTime: Long=0,
    val partyAddress:String="",
    val partyStartTime:Long=0,
    val partyCover:String="",
    val partyStatus:Byte=0,
    val partyTitle:String="",
    val contactPhone:String="",
    val userRealList: UserRealResponse?=null


)

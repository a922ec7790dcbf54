/*
 * Holds the business home screen's state as one immutable value inside BusOrderViewModel's
 * MutableStateFlow. Scalar fields change through copy. The SnapshotStateList fields are shared
 * between copies and are mutated in place.
 */
package com.zalnelix.business.HomePage

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import app.bus.apply.BusInfoDto
import com.zalnelix.ui.party.UserPartyOrder.BusPartyPaymentOrder

/**
 * copy() reuses the same list instances, so updates to other fields keep list contents and Compose
 * observers intact.
 */
data class BusState(
    val busOrderList: SnapshotStateList<Any?> = mutableStateListOf<Any?>(),
    val publishedPartyList: SnapshotStateList<Any?> = mutableStateListOf<Any?>(),
    val busOrderState: Int = -1, // -1代表全部订单
    val isRefreshing: Boolean = false,
    val hasMore: Boolean = true,
    val isLoadingMore: Boolean = false,
    //加载已发布活动使用
    val publishedIsRefreshing: Boolean = false,
    val publishedHasMore: Boolean = true,
    val publishedIsLoadingMore: Boolean = false,
    val publishedLastTime: Long = 0L,
    //订单详情
    val currentOrderDetail: BusPartyPaymentOrder = BusPartyPaymentOrder(),
    //统计数据
    val toDayPrice:Long = 0L,
    val toDayOrders:Long=0L,
    val statisticsList:SnapshotStateList<Any?> = mutableStateListOf(),
    //商家信息
    val busInfo: BusInfoDto? = null,
    //      商家核销员
    val isVerificationStaff: Boolean? = null,
)

/*
 * Bundles what the party comment screen shows into one immutable value: the header, filters,
 * comments, the reply draft and separate flags for loading, refreshing, paging and submitting.
 */
package com.zalnelix.business.party.partyDetail

/**
 * Defaults describe an empty screen before any load, with the filter key all and no reply target
 * in activeReply.
 */
data class PartyCommentState(
    val pageTitle: String = "活动评论",
    val title: String = "",
    val overview: PartyCommentOverview = PartyCommentOverview(),
    val currentFilter: String = "all",
    val filters: List<PartyCommentFilter> = emptyList(),
    val comments: List<PartyCommentItem> = emptyList(),
    val isLoading: Boolean = false,
    val isRefreshing: Boolean = false,
    val isLoadingMore: Boolean = false,
    val hasMore: Boolean = true,
    val isSubmitting: Boolean = false,
    val inputText: String = "",
    val activeReply: PartyCommentItem? = null,
    val emptyText: String = "",
    val errorMessage: String? = null,
)

/*
 * Holds paging, selection and count values plus two Compose snapshot lists, so UI reading
 * atRankingList or historyList recomposes when their contents change.
 */
package app.state

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import app.dto.resp.AtRankingHistoryDto
import app.dto.resp.Blog

/**
 * copy() reuses both list instances, and reassigning the plain var pageNo triggers no
 * recomposition.
 */
data class AtRankingHistoryState(
    var pageNo : Int = 0,

    val atRankingList : SnapshotStateList<Blog> = mutableStateListOf(),

    val currentMonthDto : AtRankingHistoryDto? = null,

    val isFirst : Boolean = true,

    val maxAtCount : Int = 0,

    val historyList : SnapshotStateList<Any> = mutableStateListOf(),

    val currentBlog : Blog? = null
)

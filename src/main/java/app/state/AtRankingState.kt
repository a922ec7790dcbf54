package app.state

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateMap
import app.dto.resp.Blog

/**
 * copy() shares the atRankingList and ruleMap instances across copies; pageNo is a plain var whose
 * changes Compose does not observe.
 */
data class AtRankingState(    var pageNo : Int = 0,

                              val atRankingList : SnapshotStateList<Blog> = mutableStateListOf(),

                              val ruleMap : SnapshotStateMap<Any,Any> = mutableStateMapOf(),

                              val currentBlog : Blog? = null,

                              val isFirst : Boolean = true,

                              val maxAtCount : Int = 0,

                              val isLoading : Boolean = false

)

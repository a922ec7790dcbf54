package app.state

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.tencent.imsdk.v2.V2TIMMessage

/**
 * Each of the three categories keeps its own list, last message, hasMore and loadingMore flags.
 * copy() reuses the same SnapshotStateList instances, so list edits reach Compose without a new
 * state.
 */
data class NotificationState(
    val interactiveMsg: SnapshotStateList<V2TIMMessage> = mutableStateListOf(),
    val atMsg: SnapshotStateList<V2TIMMessage> = mutableStateListOf(),
    val systemMsg: SnapshotStateList<V2TIMMessage> = mutableStateListOf(),
    val flag: Int = 0,
    val isFirstIn: Boolean = true,
    val socialLastMsg: V2TIMMessage? = null,
    val atLastMsg: V2TIMMessage? = null,
    val systemLastMsg: V2TIMMessage? = null,
    val interactiveHasMore: Boolean = true,  // 互动通知是否还有更多
    val atHasMore: Boolean = true,           // @通知是否还有更多
    val systemHasMore: Boolean = true,        // 系统通知是否还有更多
    val interactiveLoadingMore: Boolean = false,
    val atLoadingMore: Boolean = false,
    val systemLoadingMore: Boolean = false
)

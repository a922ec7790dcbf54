/*
 * Holds the state of the notification screen for three categories: interactive, @ mentions and
 * system. Each category has its own list, its last V2TIMMessage, a has-more flag and a
 * loading-more flag.
 */
package app.state

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.tencent.imsdk.v2.V2TIMMessage
import app.dto.resp.NoticeDto
import com.zalnelix.repository.im.SystemNotice

/**
 * The default lists are created fresh for each new instance, but copy() passes the same
 * SnapshotStateList objects along. Editing a list in place therefore changes every copy and
 * triggers recomposition without a new state object.
 */
data class NotificationState(
    val interactiveMsg: SnapshotStateList<NoticeDto> = mutableStateListOf(),
    val atMsg: SnapshotStateList<NoticeDto> = mutableStateListOf(),
    val systemMsg: SnapshotStateList<SystemNotice> = mutableStateListOf(),
    val flag: Int = 0,
    val isFirstIn: Boolean = true,
    val lastInteractiveMsg: V2TIMMessage? = null,
    val lastSocialAt: V2TIMMessage? = null,
    val lastSystemMsg: V2TIMMessage? = null,
    val isLoading: Boolean = false,
    val interactiveHasMore: Boolean = true,  // 互动通知是否还有更多
    val atHasMore: Boolean = true,           // @通知是否还有更多
    val systemHasMore: Boolean = true,        // 系统通知是否还有更多
    val interactiveLoadingMore: Boolean = false,
    val atLoadingMore: Boolean = false,
    val systemLoadingMore: Boolean = false
)

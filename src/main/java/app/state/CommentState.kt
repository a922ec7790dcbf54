package app.state

import android.net.Uri
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import app.dto.resp.CommentDto
import app.dto.resp.UserItem

/**
 * The comments of one blog: [comments] are the top-level ones, [subComments] the loaded replies by
 * comment id and [pages] the next reply page by comment id. [replyComment]/[replySubComment] is the
 * reply target of the input; [searchUserList] answers the "@" query, [selectedAtUsers] are users
 * picked for insertion (a snapshot list changed in place, so the input sees each pick) and [atUsers]
 * the ones the sent comment mentions.
 */
data class CommentState(
    val blogId: Long = 0L,
    val comments: List<CommentDto> = emptyList(),
    val subComments: Map<Long, List<CommentDto>> = emptyMap(),
    val pages: Map<Long, Int> = emptyMap(),
    val totalCount: Int = 0,
    val hasMore: Boolean = true,
    val isLoading: Boolean = false,
    val content: String = "",
    val imageUri: Uri = Uri.EMPTY,
    val isSending: Boolean = false,
    val replyComment: CommentDto? = null,
    val replySubComment: CommentDto? = null,
    val replyUser: UserItem? = null,
    val searchUserList: List<UserItem> = emptyList(),
    val selectedAtUsers: SnapshotStateList<UserItem> = mutableStateListOf(),
    val atUsers: List<UserItem> = emptyList(),
) {
    val commentCount: Int get() = totalCount
}

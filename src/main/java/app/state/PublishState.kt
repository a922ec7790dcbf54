package app.state

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import app.dto.resp.BlogFindTagDto
import app.dto.resp.CommunityDto
import app.dto.resp.TopicDto
import app.dto.resp.UserItem
import app.message.Commentable
import app.message.FilterOption
import app.message.Followable
import app.message.Visibility

/** The text side of the post being edited; kind is the post type that PublishViewModel works out. */
data class PublishState(
    val content: String = "",
    val location: String = "",
    val address: String = "",
    val latitude: Double = 0.0,
    val longitude: Double = 0.0,
    val poiId: String = "",
    val topic: TopicDto? = null,
    val community: CommunityDto? = null,
    val visibility: Visibility = Visibility.All,
    val commentable: Commentable = Commentable.All,
    val filterOption: FilterOption = FilterOption.All,
    val followCode: Long = 0L,
    val kind: Byte = 0,
    val hasMedia: Boolean = false,
    val topics: SnapshotStateList<BlogFindTagDto> = mutableStateListOf(),
    val atUsers: SnapshotStateList<UserItem> = mutableStateListOf(),
    val followList: SnapshotStateList<UserItem> = mutableStateListOf(),
    val topicResults: List<BlogFindTagDto> = emptyList(),
) {
    /** Who may download the post, in the settings page's terms. */
    val downloadPermission: Followable get() = Followable.fromCode(filterOption.toCode().toInt())

    /** 1 while the post is seen by its author alone: nobody else can download it, so the choice is locked. */
    val downloadLock: Int get() = if (visibility == Visibility.Self) 1 else 0
}

/*
 * Holds UI state as an immutable data class: scalar fields such as the refresh flags change
 * through copy, while the three snapshot lists are changed in place and Compose observes them.
 */
package app.state

import android.net.Uri
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import app.dto.resp.CreationBlog
import app.dto.resp.CreatorInfo

/**
 * Because copy is shallow, every copy shares the same list instances, so clearing a list also
 * clears it in older copies.
 */
data class CreatorState(
    val kind: Int = 1,
    val identityType: Int = 0,
    val name: String = "",
    val identityNumber: String = "",
    val localImages: SnapshotStateList<Uri> = mutableStateListOf(),
    val imageList: SnapshotStateList<String> = mutableStateListOf(),
    val creationBlogList: SnapshotStateList<CreationBlog> = mutableStateListOf(),
    val isRefreshing: Boolean = false,
    val isLoadingMore: Boolean = false,
    val hasMore: Boolean = false,
    val creatorInfo: CreatorInfo = CreatorInfo(),
    val currentBlog: CreationBlog? = null,
)

package app.state

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import app.dto.resp.Blog
import app.dto.resp.CollectPartDto

/**
 * The user's collections ([collectList], the first the default one), the one opened ([collectPart])
 * with its posts ([blogs]), and the posts picked in its manage mode ([list], by id in [selectedIds]).
 */
data class CollectState(
    val collectList: SnapshotStateList<CollectPartDto> = mutableStateListOf(),
    val collectPart: CollectPartDto = CollectPartDto(),
    val blogs: SnapshotStateList<Blog> = mutableStateListOf(),
    val list: SnapshotStateList<Blog> = mutableStateListOf(),
    val selectedIds: SnapshotStateList<Long> = mutableStateListOf(),
)

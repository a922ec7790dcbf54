package app.state

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import app.dto.resp.Blog
import app.dto.resp.UserItem

/**
 * 浏览记录零时状态类暂存数据
 * 类型：历史记录和用户访问记录
 * @param currentTabIndex 记录当前选中菜单的下标
 * @param isFirst 当前是否第一次加载
 * @param historyList 历史浏览记录集合
 * @param userList 用户浏览记录集合
 * @param historyHasMore 是否还有更多数据
 * @param historyLoadingMore 正在加载更多中
 * @param flag 标志
 */
data class BrowserHistoryState(
    val currentTabIndex: Int = 0,
    val isFirst: Boolean = true,
    val historyList: SnapshotStateList<Blog> = mutableStateListOf(),
    val userList: SnapshotStateList<UserItem> = mutableStateListOf(),
    val historyHasMore: Boolean = true,
    val historyLoadingMore: Boolean = false,
    val flag:Int = 0
)

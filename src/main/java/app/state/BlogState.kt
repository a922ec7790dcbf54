package app.state

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import app.dto.TagsDto
import app.dto.resp.Blog
import app.dto.resp.TopicDto

/**
 * blog页面基础状态
 */
data class BlogState(
    val blogList: SnapshotStateList<Blog> = mutableStateListOf(), // 主页推荐列表
    val searchList: SnapshotStateList<Blog> = mutableStateListOf(), // 搜索列表
    val searchTagList: SnapshotStateList<Blog> = mutableStateListOf(), // 标签搜索列表
    val hotTagList: SnapshotStateList<Blog> = mutableStateListOf(), // 热门标签列表
    val currentMenu: MutableState<BlogMenuOption> = mutableStateOf(
        BlogMenuOption(
            name = "推荐",
            id = 1,
            icon = ""
        )
    ),
    val tabMenu: SnapshotStateList<BlogMenuOption> = mutableStateListOf(
        BlogMenuOption(
            name = "推荐",
            id = 1,
            icon = ""
        ),
        BlogMenuOption(
            name = "关注",
            id = 3,
            icon = ""
        ),
    ),
    val currentTabIndex: Int = 0,
    val hasMore: Boolean = true, // 是否还有更多
    val updating: Boolean = false, // 是否更新中
    val currentBlog: Blog? = null, // 当前查看的博客
    val topBarShow: Boolean = true, // 是否显示顶部状态栏
    val flag: Int = 0, // 标志
    val timeLineList: SnapshotStateList<Blog> = mutableStateListOf(), // 时间线列表
    val type: SearchType = SearchType.Home, // 博客类型
    val keyword: String = "", // 搜索关键字
    val tag: TagsDto = TagsDto(), // 标签
    val tagBlogId: Long = 0L, // 标签搜索博客id
    val isRefreshTop: Boolean = false, // 是否刷新置顶
    val typeFirst: Boolean = false, // 是否第一次搜索
    val searchPageNum: Int = 0, // 搜索页面参数，默认0
    val isHttpReq: Boolean = false, // 是否是http请求搜搜数据
    val blogTopicDto: TopicDto? = null, // 帖子话题
    val updateCount: Int = 0, // 列表内博文被改动的次数
    val count: Int = 0, // 搜索结果数
    val refreshed: Boolean = false // 是否刷新过
) {
    val currentIndex: Int get() = currentTabIndex
    val showTopBar: Boolean get() = topBarShow
    // The pages recompose on these: a blog of the lists changed, the list goes back to its top, which list shows.
    val version: Int get() = updateCount
    val refreshCount: Int get() = updateCount
    val refreshTop: Boolean get() = isRefreshTop
    val blogType: SearchType get() = type
}

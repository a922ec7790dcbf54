/*
 * Holds a community, its blog list with paging fields, loading and dialog flags, and a list scroll
 * position as one immutable value.
 */
package app.community

import app.dto.resp.Blog
import app.dto.resp.CommunityDto

/**
 * The defaults describe an idle, empty state in which more blogs are assumed to be available.
 */
data class CommunityDetailUiState(
    val communityId: Long = 0,
    val communityNo: String = "",
    val community: CommunityDto? = null,
    val blogs: List<Blog> = emptyList(),
    val lastTime: Long = 0,
    val isLoading: Boolean = false,
    val isLoadingBlogs: Boolean = false,
    val isHasMoreBlogs: Boolean = true,
    val isShowJoinDialog: Boolean = false,
    val pendingDeleteBlogId: Long = 0,
    val isPaying: Boolean = false,
    val isClosing: Boolean = false,
    val listIndex: Int = 0,
    val listOffset: Int = 0
)

package app.community

import app.dto.resp.Blog
import app.dto.resp.CommunityDto

/**
 * All fields default, so the no-argument constructor gives an empty state; hasMoreBlogs alone
 * starts true.
 */
data class CommunityDetailUiState(
    val communityId: Long = 0,
    val communityNo: String = "",
    val community: CommunityDto? = null,
    val blogs: List<Blog> = emptyList(),
    val lastTime: Long = 0,
    val loading: Boolean = false,
    val loadingBlogs: Boolean = false,
    val hasMoreBlogs: Boolean = true,
    val showJoinDialog: Boolean = false,
    val pendingDeleteBlogId: Long = 0,
    val paying: Boolean = false,
    val closing: Boolean = false,
    val listIndex: Int = 0,
    val listOffset: Int = 0
)

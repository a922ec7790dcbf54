/*
 * Immutable snapshot of a profile blog feed's paging: loaded items, query keys, loading flags and
 * result status, with defaults for an empty start.
 */
package com.zalnelix.viewModel

import app.dto.resp.Blog
import app.message.ResultStatus

data class ProfileBlogFeedState(
    val items: List<Blog> = emptyList(),
    val source: Int = 0,
    val userId: Long = 0L,
    val startBlogId: Long = 0L,
    val initializedKey: String = "",
    val isLoadingMore: Boolean = false,
    val hasMore: Boolean = true,
    val loadState: ResultStatus = ResultStatus.Default
)

package app.dto.request

import kotlinx.serialization.Serializable

/**
 * One page of a user's photo blogs: pageSize items after lastIndex (0 for the first page).
 */
@Serializable
data class UserPhotoBlogListDto(
    var pageSize: Int = 20,
    var lastIndex: Long = 0,
    var userId: Long
)

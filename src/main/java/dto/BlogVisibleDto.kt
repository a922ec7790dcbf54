package dto

import kotlinx.serialization.Serializable

/** Sets who may see post [blogId]. */
@Serializable
data class BlogVisibleDto(var blogId: Long, var visibility: Byte)
